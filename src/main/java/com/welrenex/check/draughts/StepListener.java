package com.welrenex.check.draughts;

/**
 * What a delayed move is handed to play itself through; nothing of it is called.
 */
public interface StepListener {
}
