package soapstub;

// Stand-in for the broker's SOAP server: the operations of holdings, the orders list, cancelling, order details and the saved stock lists.

final class Accounts {

    private final Operations ops;

    Accounts(Operations ops) {
        this.ops = ops;
    }

    void register() {
    }
}
