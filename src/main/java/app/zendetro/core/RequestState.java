/*
 * Process-wide static fields holding the recharge list and order calls and their loading flags;
 * the Retrofit callbacks reset these flags on completion.
 */
package app.zendetro.core;

import ir.elrira.zendetro.RechargeListResponseBody;

import retrofit2.Call;

public class RequestState {
    // Request states
    public static Call<RechargeListResponseBody> rechargeListCall = null;
    public static Call<RechargeOrderResponse> rechargeOrderCall = null;
    public static boolean rechargeListLoading = false;
    public static boolean rechargeOrderLoading = false;
}
