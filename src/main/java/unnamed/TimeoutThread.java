package unnamed;

/**
 * Watches one request. When millis pass before the request cancels it, the request's connection
 * is closed and the user is told, as for an interrupted connection.
 */
public final class TimeoutThread extends Thread {
    public HttpRequestThread request;
    public int millis;
    public FarmCanvas owner;
    public boolean running;
    public boolean cancelled;

    public TimeoutThread(HttpRequestThread request, int millis, FarmCanvas owner) {
        this.request = request;
        this.millis = millis;
        this.owner = owner;
    }

    public void run() {
        long end = System.currentTimeMillis() + millis;
        while (running && !cancelled && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        if (!running || cancelled) {
            return;
        }
        running = false;
        try {
            if (request.connection != null) {
                request.connection.close();
            }
        } catch (Exception e) {
        }
        owner.showErrorAndBack("Hi\u1ec7n nay t\u00ecnh tr\u1ea1ng m\u1ea1ng cu\u0309a ba\u0323n kh\u00f4ng \u1ed5n \u0111\u1ecbnh, h\u00e3y th\u1eed l\u1ea1i sau.");
    }
}
