package app.security;

/**
 * Starts the app's periodic jobs.
 */
public class ScheduleController {
    private final AutoBackupScheduler autoBackupScheduler;

    public ScheduleController(AutoBackupScheduler autoBackupScheduler) {
        this.autoBackupScheduler = autoBackupScheduler;
        autoBackupScheduler.schedule();
    }
}
