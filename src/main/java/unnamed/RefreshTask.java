/*
 * Calls the canvas refresh, then sleeps a minute, forever; an interrupt only ends one sleep early.
 */
package unnamed;

/**
 * Refreshes the display once a minute.
 */
final class RefreshTask implements Runnable {
    private PrayerCanvas canvas;

    RefreshTask(PrayerCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        while (true) {
            canvas.refresh();
            try {
                Thread.sleep(60L * 1000L);
            } catch (InterruptedException e) {
            }
        }
    }
}
