package com.amazon.device.iap.internal.b.e;

import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.model.UserDataResponseBuilder;
import com.amazon.device.iap.internal.util.e_2;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.amazon.venezia.command.SuccessResult;

import java.util.Map;

/**
 * Handles the 1.0 user data result, which carries only the user id.
 */
public final class d_2 extends b_2
{

  /** A simple representation of the name of this class. */
  private static final String b = d_2.class.getSimpleName();

  @Override
  protected boolean a(final SuccessResult result)
  {
    e_2.a(b, "onSuccessInternal: result = " + result);

    final Map resultData = result.getData();

    e_2.a(b, "data: " + resultData);

    // The cast assumes a string value. A missing key gives null, and any other type throws
    // ClassCastException.
    final String userId = (String) resultData.get("userId");

    final com.amazon.device.iap.internal.b.e_2 context = this.b();
    final boolean success;
    // Only the user id is checked. When the check holds, a FAILED response with just the request
    // id is sent and no user data is built.
    if (com.amazon.device.iap.internal.util.d_2.a(userId))
    {
      context.d().a(
          new UserDataResponseBuilder().setRequestId(context.c())
              .setRequestStatus(UserDataResponse.RequestStatus.FAILED).build());
      success = false;
    }
    else
    {
      // version 1.0 results carry no marketplace, so the base class's fixed one is used
      final UserData data = new UserDataBuilder().setUserId(userId)
          .setMarketplace(b_2.a).build();
      final UserDataResponse userDataResponse = new UserDataResponseBuilder()
          .setRequestId(context.c())
          .setRequestStatus(UserDataResponse.RequestStatus.SUCCESSFUL).setUserData(data).build();

      // The user id is stored under "userId" before the successful response is passed on.
      context.d().a("userId", data.getUserId());
      context.d().a(userDataResponse);
      success = true;
    }
    // True only on the branch that built a successful response.
    return success;
  }

  /**
   * Instantiates a new d_2 object.
   *
   * @param context The command context.
   */
  public d_2(final com.amazon.device.iap.internal.b.e_2 context)
  {
    super(context, "1.0");
  }
}
