package core;

/**
 * The times (epoch ms) at which the four word rewards were last claimed; each starts that row's
 * cooldown.
 */
public class TimerBean {
    private long firstTime;
    private long secondTime;
    private long thirdTime;
    private long fourthTime;

    public long getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public long getSecondTime() {
        return secondTime;
    }

    public void setSecondTime(long secondTime) {
        this.secondTime = secondTime;
    }

    public long getThirdTime() {
        return thirdTime;
    }

    public void setThirdTime(long thirdTime) {
        this.thirdTime = thirdTime;
    }

    public long getFourthTime() {
        return fourthTime;
    }

    public void setFourthTime(long fourthTime) {
        this.fourthTime = fourthTime;
    }
}
