/*
 * Rebuilds an ItemList from a parcel written by ItemList.writeToParcel. It reads field headers
 * until the object's end position, assigns each field by id and skips unknown ids, then checks
 * that reading stopped exactly at the end.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import feature.ApiFeature;
import parcel.ParcelReader;

import java.util.ArrayList;

public final class ItemListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields absent from the parcel keep these defaults; a missing list leaves items null,
        // which the ItemList constructor passes to Checks.notNull.
        String subtitle = null;
        boolean flag = false;
        String label = null;
        ArrayList items = null;
        int end = ParcelReader.validateObjectHeader(parcel);
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                items = ParcelReader.createTypedList(parcel, header, ApiFeature.CREATOR);
            } else if (fieldId == 2) {
                flag = ParcelReader.readBoolean(parcel, header);
            } else if (fieldId == 3) {
                label = ParcelReader.createString(parcel, header);
            } else if (fieldId != 4) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                subtitle = ParcelReader.createString(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ItemList(items, flag, label, subtitle);
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed array for reading arrays of ItemList.
        return new ItemList[size];
    }
}
