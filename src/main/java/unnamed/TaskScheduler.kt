package unnamed

/** The scheduler that content downloads run on (SettingsHolder's downloadScheduler). */
typealias TaskScheduler = io.reactivex.Scheduler
