package backend;

/**
 * Test-only: marks an order paid on the stand-in back end, which on its own never does.
 */
public final class Billing {
    public static void markPaid(String orderId) {
        BackEndServer.ORDERS.get(orderId).put("status", "paid");
    }
}
