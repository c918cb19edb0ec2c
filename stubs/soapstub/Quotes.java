package soapstub;

// Stand-in for the broker's SOAP server: the operations of indices, market information and tracking, the ticker, tabular and layer panels.

final class Quotes {

    private final Operations ops;

    Quotes(Operations ops) {
        this.ops = ops;
    }

    void register() {
    }
}
