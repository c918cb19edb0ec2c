package soapstub;

// Stand-in for the broker's SOAP server: the operations of paper rates, price steps, the order types, sending and editing orders, and search.

final class Trading {

    private final Operations ops;

    Trading(Operations ops) {
        this.ops = ops;
    }

    void register() {
    }
}
