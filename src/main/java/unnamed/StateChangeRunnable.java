package unnamed;

/**
 * Reports one player state change to the player's listener.
 */
final class StateChangeRunnable implements Runnable {
    private final PlayerBase player;
    private final PlayerState state;

    StateChangeRunnable(PlayerBase player, PlayerState state) {
        this.player = player;
        this.state = state;
    }

    @Override
    public void run() {
        player.listener.onStateChanged(state);
    }
}
