/*
 * Holds the signed-in account in a lazily created singleton and tells registered listeners about
 * changes. refreshAccount posts a login request. When the body's code is 1, its data object is
 * parsed into a BaseEntity, and apply copies it over the fields and sets AppConfig.reviewing. The
 * setters notify updateAccountInfo, the add methods notify addMoneyListener, and setWinGameCount
 * just refreshes again. Listeners are kept in a CopyOnWriteArrayList, so one may add or remove
 * listeners inside a callback without breaking the loop.
 */
package app.core;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.liquid.box.base.entity.BaseEntity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The signed-in account. refreshAccount signs the device in and reads the account from the server;
 * listeners hear accountStateChange when the signed-in user changes, updateAccountInfo when the
 * account is read or a balance is set, and addMoneyListener when money is added.
 */
public class AccountManager {

    private static AccountManager instance;

    /**
     * Set by apply. bigMaxCash and baseMaxCash keep their old values when the answer has no
     * show_max_cash.
     */
    public boolean mandatoryVideo;
    public double bigMaxCash;
    public double baseMaxCash;

    /**
     * Starts empty, so isLoggedIn is false until the first apply. It is also the value the first
     * apply compares against, so any non-empty first id fires accountStateChange.
     */
    private String userId = "";
    private String avatarUrl = "";
    private boolean guest;
    private boolean newUser;
    private double cash;
    private long gold;
    private int boxCount;
    private int continuousWin;
    private BaseEntity.GameBean.DrawBean drawData;
    /**
     * Iteration works on a snapshot; a listener removed during a notification still gets that
     * round's call.
     */
    private final List<AccountListener> listeners = new CopyOnWriteArrayList<>();

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public void refreshAccount() {
        RetrofitHttpManager.post("https://api.example/user/login").execute(new BaseSimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Any other code is dropped without a log. A missing "data" makes
                    // optJSONObject return null; the resulting exception is caught and logged
                    // below, and the account stays unchanged.
                    if (object.optInt("code") == 1) {
                        apply(GsonUtils.getGson().fromJson(object.optJSONObject("data").toString(), BaseEntity.class));
                    }
                } catch (Exception e) {
                    LogUtils.error("AccountManager", "refreshAccount " + e.getMessage());
                }
            }

            @Override
            public void onError(ApiException e) {
                LogUtils.error("AccountManager", "refreshAccount onError " + e.getMessage());
            }
        });
    }

    private void apply(BaseEntity account) {
        // A null user id throws here, before any field changes, and the catch in onSuccess logs
        // it. For example, a first answer with "u1" changes the user from "" and fires
        // accountStateChange; a second "u1" fires only updateAccountInfo.
        boolean userChanged = !account.getUser_id().equals(userId);
        userId = account.getUser_id();
        avatarUrl = account.getAvatar();
        guest = account.isGuest();
        newUser = account.isNew_user();
        cash = account.getCash();
        gold = account.getGold_coin();
        boxCount = account.getBox_count();
        continuousWin = account.getContinuous_win();
        mandatoryVideo = account.isMandatory_video();
        if (account.getShow_max_cash() != null) {
            bigMaxCash = account.getShow_max_cash().getBig();
            baseMaxCash = account.getShow_max_cash().getBase();
        }
        // drawData becomes null when the answer has no game.
        drawData = account.getGame() == null ? null : account.getGame().getDraw();
        AppConfig.reviewing = account.getReviewing();
        // Each listener gets accountStateChange before its updateAccountInfo.
        for (AccountListener listener : listeners) {
            if (userChanged) {
                listener.accountStateChange();
            }
            listener.updateAccountInfo();
        }
    }

    private void notifyUpdate() {
        for (AccountListener listener : listeners) {
            listener.updateAccountInfo();
        }
    }

    private void notifyMoneyAdded() {
        for (AccountListener listener : listeners) {
            listener.addMoneyListener();
        }
    }

    public boolean isLoggedIn() {
        return !userId.isEmpty();
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
        notifyUpdate();
    }

    /**
     * Notifies addMoneyListener only, not updateAccountInfo; setCash does the reverse.
     */
    public void addCash(double amount) {
        cash += amount;
        notifyMoneyAdded();
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
        notifyUpdate();
    }

    public void addGold(long amount) {
        gold += amount;
        notifyMoneyAdded();
    }

    public int getBoxCount() {
        return boxCount;
    }

    public void setBoxCount(int boxCount) {
        this.boxCount = boxCount;
        notifyUpdate();
    }

    public int getContinuousWin() {
        return continuousWin;
    }

    /**
     * Called after each answer with the new count of right answers: the server's game state
     * (streak, draw progress, boxes) has moved on with it, so the account is read again.
     */
    public void setWinGameCount(int winGameCount) {
        refreshAccount();
    }

    public BaseEntity.GameBean.DrawBean getDrawData() {
        return drawData;
    }

    /**
     * Duplicates are allowed: a listener added twice is called twice, and each remove takes away
     * one occurrence.
     */
    public void addAccountListener(AccountListener listener) {
        listeners.add(listener);
    }

    public void removeAccountListener(AccountListener listener) {
        listeners.remove(listener);
    }

    /**
     * AccountManager itself calls only updateAccountInfo, accountStateChange and addMoneyListener.
     */
    public interface AccountListener {
        void setBottomTaskCash();

        void updateAccountInfo();

        void accountStateChange();

        void addMoneyListener();

        void setTitleDesc();
    }
}
