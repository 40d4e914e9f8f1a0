/*
 * Holds the dashboard reply as nested types: data, then the extract_list wrapper with its heading
 * and preselect tag, then each option with its dec panel, tail and tip. Fields are private with
 * getters only, and nothing in these classes assigns them.
 */
package com.callevex.video.home.me.cash;

import java.util.List;

/**
 * Response of behaviors/extract_cash_dashboard: the user's level, a notice and the withdraw
 * options.
 */
public class ExtraCashEntity {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {

        private String level;
        /**
         * HTML.
         */
        private String notice_info;
        /**
         * The name extract_list is used at two levels: here it is the wrapper object, and inside
         * the wrapper it is the option list.
         */
        private ExtractListWDTO extract_list;

        public String getLevel() {
            return level;
        }

        public String getNotice_info() {
            return notice_info;
        }

        public ExtractListWDTO getExtract_list() {
            return extract_list;
        }

        /**
         * The options with their heading; enter_tag is the id of the option to preselect.
         */
        public static class ExtractListWDTO {

            private String title_dec;
            private String enter_tag;
            private List<ExtractListDTO> extract_list;

            public String getTitle_dec() {
                return title_dec;
            }

            public String getEnter_tag() {
                return enter_tag;
            }

            public List<ExtractListDTO> getExtract_list() {
                return extract_list;
            }

            /**
             * One withdraw option. status 1 means it can be withdrawn now.
             */
            public static class ExtractListDTO {

                private String id;
                /**
                 * Kept as a string and shown as given; CashInfoAdapter appends 元, so 0.3 appears
                 * as 0.3元.
                 */
                private String amount;
                /**
                 * A primitive int whose Java default is 0, which is not the withdrawable value 1.
                 */
                private int status;
                private DecDTO dec;

                public String getId() {
                    return id;
                }

                public String getAmount() {
                    return amount;
                }

                public int getStatus() {
                    return status;
                }

                public DecDTO getDec() {
                    return dec;
                }

                /**
                 * The option's condition panel. content is a percentage, e.g. 66.7.
                 */
                public static class DecDTO {

                    private String title;
                    private String head;
                    /**
                     * A percentage, not a 0 to 1 fraction: 66.7 means 66.7 of 100.
                     */
                    private double content;
                    /**
                     * The field's type is declared in ExtractListDTO, next to DecDTO, not inside
                     * it.
                     */
                    private TailDTO tail;
                    private TipDTO tip;

                    public String getTitle() {
                        return title;
                    }

                    public String getHead() {
                        return head;
                    }

                    public double getContent() {
                        return content;
                    }

                    public TailDTO getTail() {
                        return tail;
                    }

                    public TipDTO getTip() {
                        return tip;
                    }

                    /**
                     * Why the option cannot be withdrawn yet (HTML).
                     */
                    public static class TipDTO {

                        private String dec;

                        public String getDec() {
                            return dec;
                        }
                    }
                }

                /**
                 * Second condition of DecDTO: an HTML line with value out of limit.
                 */
                public static class TailDTO {

                    private String dec;
                    /**
                     * value and limit are both ints, so a ratio taken as value / limit in integer
                     * math truncates: 2 / 3 gives 0.
                     */
                    private int limit;
                    private int value;

                    public String getDec() {
                        return dec;
                    }

                    public int getLimit() {
                        return limit;
                    }

                    public int getValue() {
                        return value;
                    }
                }
            }
        }
    }
}
