package com.torberio.game.proxy;

public interface XMExitCallback {
	/** The channel has no exit screen of its own: the game shows its own. */
	void onNo3rdExiterProvide();

	/** The channel's exit screen confirmed the exit. */
	void onExit();
}
