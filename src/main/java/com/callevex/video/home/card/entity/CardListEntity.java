/*
 * Carries clock-in card data as plain Serializable beans with getters, setters and no logic: a
 * code and message on the outer object, and under data a DataBean holding a count, a daily info
 * block, an info block with one counter and the list of reward tiers. Every nested class
 * implements Serializable too, because Java serialization of the outer object fails on any field
 * whose runtime type is not serializable. CardInAdapter reads only ClockInListBean, taking each
 * tier's required count from its TermBean and its reward_value for display.
 */
package com.callevex.video.home.card.entity;

import java.io.Serializable;
import java.util.List;

public class CardListEntity implements Serializable {

    /**
     * Null until set, so callers reading getData must handle a missing data block.
     */
    private DataBean data;
    /**
     * Unset int fields read as 0, so a zero code cannot be told apart from one that was never set.
     */
    private int code;
    private int ecp;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getEcp() {
        return ecp;
    }

    public void setEcp(int ecp) {
        this.ecp = ecp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public static class DataBean  implements Serializable{

        private SsInfoBean ss_info;
        /**
         * Kept apart from each tier's TermBean.clock_in_count; CardInAdapter compares a count
         * handed to its constructor against the tier's value, not against this field.
         */
        private int clock_in_count;
        private DayClockInInfoBean day_clock_in_info;
        /**
         * CardInAdapter reports zero rows when it is handed a null list of this element type.
         */
        private List<ClockInListBean> clock_in_list;

        public SsInfoBean getSs_info() {
            return ss_info;
        }

        public void setSs_info(SsInfoBean ss_info) {
            this.ss_info = ss_info;
        }

        public int getClock_in_count() {
            return clock_in_count;
        }

        public void setClock_in_count(int clock_in_count) {
            this.clock_in_count = clock_in_count;
        }

        public DayClockInInfoBean getDay_clock_in_info() {
            return day_clock_in_info;
        }

        public void setDay_clock_in_info(DayClockInInfoBean day_clock_in_info) {
            this.day_clock_in_info = day_clock_in_info;
        }

        public List<ClockInListBean> getClock_in_list() {
            return clock_in_list;
        }

        public void setClock_in_list(List<ClockInListBean> clock_in_list) {
            this.clock_in_list = clock_in_list;
        }

        public static class SsInfoBean implements Serializable{

            private int can_reward_count;

            public int getCan_reward_count() {
                return can_reward_count;
            }

            public void setCan_reward_count(int can_reward_count) {
                this.can_reward_count = can_reward_count;
            }
        }

        public static class DayClockInInfoBean implements Serializable{

            private String dec;
            private int limit;
            private int value;

            public String getDec() {
                return dec;
            }

            public void setDec(String dec) {
                this.dec = dec;
            }

            public int getLimit() {
                return limit;
            }

            public void setLimit(int limit) {
                this.limit = limit;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }

        public static class ClockInListBean implements Serializable {

            private String clock_in_id;
            private String reward_type;
            /**
             * CardInAdapter shows this as a number followed by a fixed suffix.
             */
            private int reward_value;
            /**
             * CardInAdapter calls getTerm without a null check, so every tier bound there needs a
             * term.
             */
            private TermBean term;
            private int weight;

            public String getClock_in_id() {
                return clock_in_id;
            }

            public void setClock_in_id(String clock_in_id) {
                this.clock_in_id = clock_in_id;
            }

            public String getReward_type() {
                return reward_type;
            }

            public void setReward_type(String reward_type) {
                this.reward_type = reward_type;
            }

            public int getReward_value() {
                return reward_value;
            }

            public void setReward_value(int reward_value) {
                this.reward_value = reward_value;
            }

            public TermBean getTerm() {
                return term;
            }

            public void setTerm(TermBean term) {
                this.term = term;
            }

            public int getWeight() {
                return weight;
            }

            public void setWeight(int weight) {
                this.weight = weight;
            }

            public static class TermBean implements Serializable {

                /**
                 * The number of clock-ins a tier needs: CardInAdapter uses it as both the progress
                 * bar maximum and the threshold, so with 7 here a shared count of 7 or more shows
                 * the reward state.
                 */
                private int clock_in_count;

                public int getClock_in_count() {
                    return clock_in_count;
                }

                public void setClock_in_count(int clock_in_count) {
                    this.clock_in_count = clock_in_count;
                }
            }
        }
    }
}
