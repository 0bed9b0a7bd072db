package unnamed;

/**
 * Refreshes the display once a minute.
 */
final class RefreshTask implements Runnable {
    private PrayerCanvas calculator;

    RefreshTask(PrayerCanvas calculator) {
        this.calculator = calculator;
    }

    public final void run() {
        // Never returns. An interrupt only ends the current sleep early.
        while (true) {
            calculator.refresh();
            try {
                Thread.sleep(1L * 60L * 1L * 1000L);
            } catch (InterruptedException e) {
            }
        }
    }
}
