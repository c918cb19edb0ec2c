package soapstub;

// Stand-in for the broker's SOAP server: the operations of history data for the graphs, the holdings categories and news.

final class Charts {

    private final Operations ops;

    Charts(Operations ops) {
        this.ops = ops;
    }

    void register() {
    }
}
