package unnamed;

/**
 * Posted by TooltipController after a tooltip shows: dismisses that controller's tooltip.
 */
final class TooltipDismissRunnable implements Runnable {
    private final TooltipController controller;

    TooltipDismissRunnable(TooltipController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        TooltipController.dismissTooltip(controller);
    }
}
