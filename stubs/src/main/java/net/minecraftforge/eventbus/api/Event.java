// Stand-in for Forge's Event: a posted event with a result.
package net.minecraftforge.eventbus.api;

/**
 * Has no cancellation, only a result.
 */
public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private Result result = Result.DEFAULT;

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }
}
