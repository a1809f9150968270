/*
 * Parcelable list of API features sent to the module install service, with a boolean flag and two
 * optional strings. mergeSortedItems builds it from several APIs by putting all their features
 * into a TreeSet ordered by FeatureComparator, which sorts them and drops any the comparator
 * treats as equal. writeToParcel writes the four fields with ids 1 to 4, which ItemListCreator
 * reads back. equals and hashCode use all four fields.
 */
package app.moduleinstall;

import android.os.Parcel;
import android.os.Parcelable;

import api.OptionalApi;
import commonutil.Checks;
import commonutil.ObjectUtils;
import feature.ApiFeature;
import install.InstallRequest;
import parcel.ParcelWriter;
import parcel.SafeParcelableBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class ItemList extends SafeParcelableBase {
    /**
     * TreeSet takes both order and duplicate detection from this comparator, not from equals.
     */
    private static final Comparator comparator = FeatureComparator.INSTANCE;
    public static final Parcelable.Creator<ItemList> CREATOR = new ItemListCreator();
    private final List items;
    private final String label;
    private final String subtitle;
    private final boolean flag;

    public ItemList(List items, boolean flag, String label, String subtitle) {
        // items must not be null; label and subtitle may be.
        Checks.notNull(items);
        this.items = items;
        this.flag = flag;
        this.label = label;
        this.subtitle = subtitle;
    }

    /** Collects the features of all given APIs into one sorted, duplicate-free list. */
    static ItemList mergeSortedItems(List list, boolean flag) {
        TreeSet treeSet = new TreeSet(comparator);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Every feature of each API is added; two APIs sharing one feature give a list holding
            // it once.
            Collections.addAll(treeSet, ((OptionalApi) it.next()).getFeatures());
        }
        // Merged lists carry no label or subtitle.
        return new ItemList(new ArrayList(treeSet), flag, null, null);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ItemList)) {
            return false;
        }
        ItemList other = (ItemList) obj;
        return this.flag == other.flag && ObjectUtils.equal(this.items, other.items) && ObjectUtils.equal(this.label, other.label) && ObjectUtils.equal(this.subtitle, other.subtitle);
    }

    @Override
    public final int hashCode() {
        return ObjectUtils.hash(Boolean.valueOf(this.flag), this.items, this.label, this.subtitle);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here must be passed to finishObjectHeader after all fields are
        // written.
        int start = ParcelWriter.beginObjectHeader(parcel);
        // Field ids 1 to 4 must match those read by ItemListCreator.
        ParcelWriter.writeTypedList(parcel, 1, getItems(), false);
        ParcelWriter.writeBoolean(parcel, 2, this.flag);
        ParcelWriter.writeString(parcel, 3, this.label, false);
        ParcelWriter.writeString(parcel, 4, this.subtitle, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public List<ApiFeature> getItems() {
        return this.items;
    }

    public static ItemList fromResult(InstallRequest result) {
        // fromResult always sets the flag to true.
        return mergeSortedItems(result.getApis(), true);
    }
}
