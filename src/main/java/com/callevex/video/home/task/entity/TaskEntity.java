package com.callevex.video.home.task.entity;

import java.util.List;

/**
 * Response of task/get_list: the task list, the user's counts and today's remaining boxes.
 */
public class TaskEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private SsInfoBean ss_info;
        private List<TaskListBean> task_list;
        private UserAttrBean user_attr;

        public SsInfoBean getSs_info() {
            return ss_info;
        }

        public List<TaskListBean> getTask_list() {
            return task_list;
        }

        public UserAttrBean getUser_attr() {
            return user_attr;
        }

        public static class SsInfoBean {

            /**
             * Treasure boxes left today.
             */
            private int can_reward_count;

            public int getCan_reward_count() {
                return can_reward_count;
            }
        }

        /**
         * One task. The first non-zero count of its term is the target.
         */
        public static class TaskListBean {

            private String task_id;
            private String title;
            private RewardBean reward;
            private VideoRewardBean video_reward;
            private TermBean term;

            public String getTask_id() {
                return task_id;
            }

            public String getTitle() {
                return title;
            }

            public RewardBean getReward() {
                return reward;
            }

            public VideoRewardBean getVideo_reward() {
                return video_reward;
            }

            public TermBean getTerm() {
                return term;
            }

            /**
             * Reward claimed without the video.
             */
            public static class RewardBean {

                private Double cash;

                public Double getCash() {
                    return cash;
                }
            }

            /**
             * Reward claimed with the video, shown as "x…元" in the row.
             */
            public static class VideoRewardBean {

                private String cash;

                public String getCash() {
                    return cash;
                }
            }

            /**
             * The task's target in the same four counts as the user's progress.
             */
            public static class TermBean extends UserAttrBean {
            }
        }

        /**
         * The user's progress: ad videos watched, answers, right answers and lucky draws.
         */
        public static class UserAttrBean {

            private int add_reward_video_count;
            private int once_reward_video_count;
            private int win_game_count;
            private int main_ss_count;

            public int getAdd_reward_video_count() {
                return add_reward_video_count;
            }

            public int getOnce_reward_video_count() {
                return once_reward_video_count;
            }

            public int getWin_game_count() {
                return win_game_count;
            }

            public int getMain_ss_count() {
                return main_ss_count;
            }
        }
    }
}
