/*
 * Stands in for the SDK's HTTP server, which can't be had here. It serves the five routes of
 * ApiService under /api/v1/app/ on a free loopback port, in the JSON of the SDK's own model
 * classes: device registration, the recharge catalogue of stubs/data/catalogue.json, recharge and
 * bill orders, and payment status. Paying is the payment gateway's part, so every order stays
 * unpaid until the caller's own markPaid(orderId) says otherwise.
 * Request bodies are read as sent, so one that declares a Content-Encoding is refused with 415.
 */
package ir.elrira.zendetro.stub;

import app.zendetro.core.RechargeOrderResponse;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpServer;

import ir.elrira.zendetro.BillModel;
import ir.elrira.zendetro.BillPaymentInfoResponseBody;
import ir.elrira.zendetro.ErrorModel;
import ir.elrira.zendetro.PaymentStatusRequestModel;
import ir.elrira.zendetro.PaymentStatusResponseBody;
import ir.elrira.zendetro.RechargeListResponseBody;
import ir.elrira.zendetro.RechargeModel;
import ir.elrira.zendetro.RegistrationModel;
import ir.elrira.zendetro.RegistrationResponseBody;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class StubServer {

    private static final String ROOT = "/api/v1/app/";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final List<RechargeModel> catalogue;
    private final Map<String, RegistrationModel> devices = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicLong lastNumber = new AtomicLong(100000);

    private static final class Order {
        String amount;
        String currency;
        String date;
        volatile String transactionId;
    }

    private static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private interface Route {
        Object answer(String body) throws Refusal;
    }

    public StubServer() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                StubServer.class.getResourceAsStream("/catalogue.json"), StandardCharsets.UTF_8)) {
            catalogue = Arrays.asList(gson.fromJson(reader, RechargeModel[].class));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route("devices/", false, this::register);
        route("charge/list/", true, this::rechargeList);
        route("orders/charge/", true, this::rechargeOrder);
        route("orders/billing/", true, this::billOrder);
        route("payments/check/", true, this::paymentStatus);
        server.start();
    }

    /** The base URL to give the SDK through the zendetro.baseUrl setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + ROOT;
    }

    /** What the payment gateway would report once the customer paid. */
    public void markPaid(String orderId) {
        orders.get(orderId).transactionId = String.valueOf(lastNumber.incrementAndGet());
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, boolean deviceKeyNeeded, Route route) {
        server.createContext(ROOT + path, exchange -> {
            int status = 200;
            Object reply;
            try {
                if (!"POST".equals(exchange.getRequestMethod()))
                    throw new Refusal(405, "Only POST is served");
                if (deviceKeyNeeded) {
                    RegistrationModel device = devices.get(String.valueOf(exchange.getRequestHeaders().getFirst("Device-Key")));
                    if (device == null || !String.valueOf(device.appToken).equals(exchange.getRequestHeaders().getFirst("App-Key")))
                        throw new Refusal(401, "Unknown device key or app key");
                }
                if (exchange.getRequestHeaders().containsKey("Content-Encoding"))
                    throw new Refusal(415, "Request bodies are read as sent, with no content coding");
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                reply = route.answer(body);
            } catch (Refusal refusal) {
                status = refusal.status;
                reply = error(refusal.getMessage());
            } catch (JsonParseException | NullPointerException e) {
                status = 400;
                reply = error("Malformed request body");
            }
            byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static ErrorModel error(String message) {
        ErrorModel error = new ErrorModel();
        error.message = message;
        return error;
    }

    private Object register(String body) {
        RegistrationModel registration = gson.fromJson(body, RegistrationModel.class);
        String key = UUID.randomUUID().toString();
        devices.put(key, registration);
        RegistrationResponseBody reply = new RegistrationResponseBody();
        reply.deviceKey = key;
        return reply;
    }

    private Object rechargeList(String body) {
        String operator = gson.fromJson(body, String.class);
        RechargeListResponseBody reply = new RechargeListResponseBody();
        reply.rechargeList = new ArrayList<>();
        for (RechargeModel recharge : catalogue)
            if ("all".equals(operator) || recharge.operatorType.equals(operator))
                reply.rechargeList.add(recharge);
        return reply;
    }

    private Object rechargeOrder(String body) throws Refusal {
        RechargeModel order = gson.fromJson(body, RechargeModel.class);
        RechargeModel recharge = null;
        for (RechargeModel candidate : catalogue)
            if (candidate.id.equals(order.id))
                recharge = candidate;
        if (recharge == null)
            throw new Refusal(400, "Recharge package " + order.id + " does not exist");
        RechargeOrderResponse reply = new RechargeOrderResponse();
        reply.order = newOrder(recharge.amount, recharge.currency);
        reply.paymentUrl = paymentUrl(reply.order);
        reply.mobileNumber = order.mobileNumber;
        reply.orderId = recharge.id;
        reply.title = recharge.title;
        reply.amount = recharge.amount;
        reply.operatorType = recharge.operatorType;
        reply.chargeType = recharge.rechargeType;
        return reply;
    }

    private Object billOrder(String body) throws Refusal {
        BillModel bill = gson.fromJson(body, BillModel.class);
        if (bill.billingId == null || bill.billingId.isEmpty() || bill.paymentCode == null || bill.paymentCode.isEmpty())
            throw new Refusal(400, "Billing id and payment code are required");
        BillPaymentInfoResponseBody reply = new BillPaymentInfoResponseBody();
        reply.orderId = newOrder(bill.amount, "ریال");
        reply.paymentUrl = paymentUrl(reply.orderId);
        reply.billingId = bill.billingId;
        reply.paymentCode = bill.paymentCode;
        return reply;
    }

    private Object paymentStatus(String body) throws Refusal {
        PaymentStatusRequestModel request = gson.fromJson(body, PaymentStatusRequestModel.class);
        Order order = request.orderId == null ? null : orders.get(request.orderId);
        if (order == null)
            throw new Refusal(400, "Order " + request.orderId + " does not exist");
        PaymentStatusResponseBody reply = new PaymentStatusResponseBody();
        reply.successful = order.transactionId != null;
        reply.value = reply.successful ? 1 : 0;
        reply.amount = order.amount;
        reply.currency = order.currency;
        reply.orderId = request.orderId;
        reply.transactionId = order.transactionId;
        reply.date = order.date;
        return reply;
    }

    private String newOrder(String amount, String currency) {
        Order order = new Order();
        order.amount = amount;
        order.currency = currency;
        order.date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
        String orderId = String.valueOf(lastNumber.incrementAndGet());
        orders.put(orderId, order);
        return orderId;
    }

    private String paymentUrl(String orderId) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pay/" + orderId;
    }
}
