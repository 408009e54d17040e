package com.nd.apm;

public class Strategy {

    private boolean isFullQuantity;
    private Opportunity state;

    private Strategy(Builder builder) {
        state = builder.state;
        isFullQuantity = builder.isFullQuantity;
    }

    public Opportunity getState() {
        return state;
    }

    public boolean isFullQuantity() {
        return isFullQuantity;
    }

    public enum Opportunity {
        /**
         * The app is background state.
         */
        BACKGROUND,
        /**
         * The app is foreground state.
         */
        FOREGROUND
    }

    public static class Builder {

        private boolean isFullQuantity;
        private Opportunity state;

        /**
         * sets state
         * See {@link Opportunity}
         *
         * @param state
         * @return
         */
        public Builder state(Opportunity state) {
            this.state = state;
            return this;
        }

        /**
         * sets whether send full quantity
         *
         * @param isFullQuantity
         * @return
         */
        public Builder fullQuantity(boolean isFullQuantity) {
            this.isFullQuantity = isFullQuantity;
            return this;
        }

        public Strategy build() {
            if (state == null)
                state = Opportunity.BACKGROUND;
            return new Strategy(this);
        }
    }
}
