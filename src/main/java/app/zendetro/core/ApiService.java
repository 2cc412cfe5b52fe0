/*
 * Declares the Retrofit endpoints the app calls. Each is a POST whose body is written and whose
 * reply is read by the Gson converter set up in ApiClient. The paths have no leading slash, so
 * each one resolves under the base URL's own path.
 */
package app.zendetro.core;

import ir.elrira.zendetro.BillModel;
import ir.elrira.zendetro.BillPaymentInfoResponseBody;
import ir.elrira.zendetro.PaymentStatusRequestModel;
import ir.elrira.zendetro.PaymentStatusResponseBody;
import ir.elrira.zendetro.RechargeListResponseBody;
import ir.elrira.zendetro.RechargeModel;
import ir.elrira.zendetro.RegistrationModel;
import ir.elrira.zendetro.RegistrationResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

// API interface for the application
public interface ApiService {
    @POST("devices/")
    Call<RegistrationResponseBody> register(@Body RegistrationModel registration);

    /**
     * Gson serializes the String argument as a JSON string literal, not as raw text.
     */
    @POST("charge/list/")
    Call<RechargeListResponseBody> listRecharges(@Body String emptyBody);

    @POST("orders/charge/")
    Call<RechargeOrderResponse> chargeOrder(@Body RechargeModel body);

    @POST("orders/billing/")
    Call<BillPaymentInfoResponseBody> billPayment(@Body BillModel body);

    @POST("payments/check/")
    Call<PaymentStatusResponseBody> checkPayment(@Body PaymentStatusRequestModel body);
}
