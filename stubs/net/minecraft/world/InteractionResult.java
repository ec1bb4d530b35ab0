// Plain stand-in for Minecraft.
package net.minecraft.world;

/** Outcome of a use action; SUCCESS* and CONSUME consume the action, PASS lets the next handler try, TRY_WITH_EMPTY_HAND asks for the empty-hand use. */
public enum InteractionResult {
    SUCCESS, SUCCESS_SERVER, CONSUME, FAIL, PASS, TRY_WITH_EMPTY_HAND;

    public boolean consumesAction() { return this == SUCCESS || this == SUCCESS_SERVER || this == CONSUME; }
}
