/*
 * Turns a version "2.0" success result into a user data response by reading the "userId" and
 * "marketplace" strings from the result's data map. A SUCCESSFUL response holding both values is
 * built only when d_2.a returns false for each; otherwise a FAILED response carrying only the
 * request id is built. Either response goes to context.d(), and the boolean result records which
 * branch ran.
 */
package com.amazon.device.iap.internal.b.e;

import com.amazon.device.iap.internal.model.UserDataBuilder;
import com.amazon.device.iap.internal.model.UserDataResponseBuilder;
import com.amazon.device.iap.internal.util.e_2;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.amazon.venezia.command.SuccessResult;

import java.util.Map;

/**
 * Handles the 2.0 user data result, which carries both the user id and the marketplace.
 */
public final class c_2 extends b_2
{
  /** A simple representation of the name of this class. */
  private static final String b = c_2.class.getSimpleName();

  @Override
  protected boolean a(final SuccessResult result)
  {
    e_2.a(b, "onResult: result = " + result);

    final Map resultData = result.getData();

    e_2.a(b, "data: " + resultData);

    // Each cast fails with ClassCastException if the map holds a non-String under that key, while
    // a missing key gives null, which goes on to d_2.a.
    final String userId = (String) resultData.get("userId");
    final String marketplace = (String) resultData.get("marketplace");

    final com.amazon.device.iap.internal.b.e_2 context = this.b();
    final boolean success;
    // Both values must pass, so if only the marketplace makes d_2.a return true, the whole result
    // is still reported as FAILED with no user data.
    if (!com.amazon.device.iap.internal.util.d_2.a(userId)
        && !com.amazon.device.iap.internal.util.d_2.a(marketplace))
    {
      final UserData data = new UserDataBuilder().setUserId(userId).setMarketplace(marketplace)
          .build();
      final UserDataResponse userDataResponse = new UserDataResponseBuilder()
          .setRequestId(context.c())
          .setRequestStatus(UserDataResponse.RequestStatus.SUCCESSFUL).setUserData(data).build();
      // The user id is handed to context.d() under the "userId" key before the response itself is.
      context.d().a("userId", data.getUserId());
      context.d().a(userDataResponse);
      success = true;
    }
    else
    {
      context.d().a(
          new UserDataResponseBuilder().setRequestId(context.c())
              .setRequestStatus(UserDataResponse.RequestStatus.FAILED).build());
      success = false;
    }
    return success;
  }

  /**
   * Instantiates a new c_2 object.
   * 
   * @param context The command context.
   */
  public c_2(final com.amazon.device.iap.internal.b.e_2 context)
  {
    // The "2.0" string goes to the base constructor with the context, in the same way that d_2
    // passes "1.0".
    super(context, "2.0");
  }
}
