/*
 * Holds the account state as parsed from the server: balances, streak, flags, the big-reward
 * amounts and lucky-draw progress. Fields have getters only, and nothing in the class sets them.
 */
package com.liquid.box.base.entity;

/**
 * The signed-in account as the server answers it.
 */
public class BaseEntity {

    private String user_id;
    private String avatar;
    /**
     * Same types as the answer reply: cash as a double for fractional money, gold_coin as a long
     * count.
     */
    private double cash;
    private long gold_coin;
    private int box_count;
    private int continuous_win;
    private boolean new_user;
    private boolean guest;
    /**
     * Same names as in SubmitAnswerEntity.DataBean, but MaxCashBean is a separate class that does
     * not implement Serializable.
     */
    private boolean mandatory_video;
    private MaxCashBean show_max_cash;
    private int reviewing;
    /**
     * Null when unset, and draw inside it likewise, so read both with null checks.
     */
    private GameBean game;

    public String getUser_id() {
        return user_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public double getCash() {
        return cash;
    }

    public long getGold_coin() {
        return gold_coin;
    }

    public int getBox_count() {
        return box_count;
    }

    public int getContinuous_win() {
        return continuous_win;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isMandatory_video() {
        return mandatory_video;
    }

    public MaxCashBean getShow_max_cash() {
        return show_max_cash;
    }

    public int getReviewing() {
        return reviewing;
    }

    public GameBean getGame() {
        return game;
    }

    public static class MaxCashBean {
        private double big;
        private double base;

        public double getBig() {
            return big;
        }

        public double getBase() {
            return base;
        }
    }

    public static class GameBean {
        private DrawBean draw;

        public DrawBean getDraw() {
            return draw;
        }

        /**
         * Lucky-draw progress: value of limit answers; status 1 means a draw can be made.
         */
        public static class DrawBean {
            /**
             * Primitive ints, so unset values read 0; status 0 then reads as no draw available.
             */
            private int limit;
            private int value;
            private String dec;
            private int status;
            private String fail_dec;

            public int getLimit() {
                return limit;
            }

            public int getValue() {
                return value;
            }

            public String getDec() {
                return dec;
            }

            public int getStatus() {
                return status;
            }

            public String getFail_dec() {
                return fail_dec;
            }
        }
    }
}
