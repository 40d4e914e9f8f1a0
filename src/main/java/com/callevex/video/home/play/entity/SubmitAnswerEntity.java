/*
 * Holds the parsed reply to an answer submission: a status code and message beside a data object
 * with the cash and gold coins paid, the right-or-wrong flag, the win streak and two game counts,
 * and the pair of amounts for the big-reward dialog. The class is plain state with getters and
 * setters and no logic, so every meaning of a value comes from whoever fills and reads it.
 */
package com.callevex.video.home.play.entity;

import java.io.Serializable;

/**
 * Response of game/public_reward with type submit_answer: the amounts paid for this answer and the
 * account's answer counts after it.
 */
public class SubmitAnswerEntity implements Serializable {

    private int code;
    private String message;
    /**
     * Stays null until setData is called, so a reply without a data object leaves getData()
     * returning null and its fields need a null check first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each nested type implements Serializable as well, because Java serialization of the entity
     * walks into data and show_max_cash, and a member that is not serializable would throw
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        /**
         * When true, taking the base reward of the next right answer also goes through a video.
         */
        private boolean mandatory_video;
        /**
         * Null until set, like data itself, so read big and base only after checking it.
         */
        private ShowMaxCashBean show_max_cash;
        /**
         * Cash is a double because money has a fractional part; gold_coin is a long, a whole count
         * that may pass the int range.
         */
        private double cash;
        private long gold_coin;
        /** 1 right, anything else wrong. */
        private int is_right;
        /**
         * Primitive counts read 0 when never set, which cannot be told apart from a real count of
         * 0.
         */
        private int total_game_count;
        private int win_game_count;
        private int continuous_win;

        public boolean isMandatory_video() {
            return mandatory_video;
        }

        public void setMandatory_video(boolean mandatory_video) {
            this.mandatory_video = mandatory_video;
        }

        public ShowMaxCashBean getShow_max_cash() {
            return show_max_cash;
        }

        public void setShow_max_cash(ShowMaxCashBean show_max_cash) {
            this.show_max_cash = show_max_cash;
        }

        public double getCash() {
            return cash;
        }

        public void setCash(double cash) {
            this.cash = cash;
        }

        public long getGold_coin() {
            return gold_coin;
        }

        public void setGold_coin(long gold_coin) {
            this.gold_coin = gold_coin;
        }

        /**
         * Compare with 1 only; the unset default 0 therefore reads as wrong.
         */
        public int getIs_right() {
            return is_right;
        }

        public void setIs_right(int is_right) {
            this.is_right = is_right;
        }

        public int getTotal_game_count() {
            return total_game_count;
        }

        public void setTotal_game_count(int total_game_count) {
            this.total_game_count = total_game_count;
        }

        public int getWin_game_count() {
            return win_game_count;
        }

        public void setWin_game_count(int win_game_count) {
            this.win_game_count = win_game_count;
        }

        public int getContinuous_win() {
            return continuous_win;
        }

        public void setContinuous_win(int continuous_win) {
            this.continuous_win = continuous_win;
        }

        /**
         * The largest amounts the big-reward dialog offers: big with the video, base without.
         */
        public static class ShowMaxCashBean implements Serializable {

            /**
             * Both amounts default to 0.0 when unset.
             */
            private double big;
            private double base;

            public double getBig() {
                return big;
            }

            public void setBig(double big) {
                this.big = big;
            }

            public double getBase() {
                return base;
            }

            public void setBase(double base) {
                this.base = base;
            }
        }
    }
}
