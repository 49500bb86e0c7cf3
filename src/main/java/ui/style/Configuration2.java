package ui.style;

/**
 * How long an InfoDialog stays on screen; a negative duration keeps it until it is dismissed.
 */
public class Configuration2 {

    public static final int DURATION_SHORT = 3000;

    public static final Configuration2 DEFAULT = new Builder().setDuration(DURATION_SHORT).build();

    final int durationInMilliseconds;

    private Configuration2(Builder builder) {
        this.durationInMilliseconds = builder.durationInMilliseconds;
    }

    public static class Builder {
        private int durationInMilliseconds = DURATION_SHORT;

        public Builder setDuration(int duration) {
            this.durationInMilliseconds = duration;
            return this;
        }

        public Configuration2 build() {
            return new Configuration2(this);
        }
    }
}
