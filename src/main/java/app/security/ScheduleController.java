package app.security;

/**
 * Starts the app's periodic jobs.
 */
public class ScheduleController {

    public ScheduleController(AutoBackupScheduler autoBackupScheduler) {
        autoBackupScheduler.schedule();
    }
}
