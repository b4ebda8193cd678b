package unnamed

/**
 * The view side that a BasePresenter keeps. It declares nothing itself; each screen's view
 * interface (such as StudioView) extends it with its own calls, and presenters cast to that.
 */
interface MvpView
