/*
 * Keeps the current account, user, service, status and config in static fields guarded by the
 * class lock, and uses AccountInfo2 instances as immutable snapshots of them. Setters replace the
 * static values and, where a listener is present, report the change to it; current() reads each
 * value through its synchronized getter to build a snapshot. A snapshot can be sent across
 * processes as a Parcel and read back through CREATOR, or written as a JSON object.
 */
package com.dalvolin.common.info;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;
import com.dalvolin.common.ObjectUtils;
import com.dalvolin.common.utils.JsonUtils;

import java.io.IOException;

public class AccountInfo2 implements Parcelable, JsonSerializable {

    public final String accountId;
    public final String userId;
    public final String serviceId;
    public final int userStatus;
    public final String config;

    public AccountInfo2(String accountId, String userId, String serviceId, int userStatus, String config) {
        this.accountId = accountId;
        this.userId = userId;
        this.serviceId = serviceId;
        this.userStatus = userStatus;
        this.config = config;
    }

    /**
     * Callback for changes made through setAccountId and setUserInfo; it runs on the setter's
     * thread while the class lock is still held.
     */
    public interface ChangeListener {

        void onAccountIdChanged(String accountId);

        void onUserChanged(String userId, String serviceId, int userStatus);
    }

    private static synchronized ChangeListener getListener() {
        return listener;
    }

    /**
     * Builds a snapshot from the static state; later setter calls do not change the returned
     * object, since all its fields are final.
     */
    public static AccountInfo2 current() {
        return new AccountInfo2(getAccountId(), getUserId(), getServiceId(), getUserStatus(), getConfig());
    }

    public static synchronized String getAccountId() {
        return accountId2;
    }

    /**
     * Stores the id and then passes it to the listener, if one is set, before the lock is
     * released.
     */
    public static synchronized void setAccountId(String accountId) {
        accountId2 = accountId;
        ChangeListener listener = getListener();
        if (listener != null) {
            listener.onAccountIdChanged(accountId);
        }
    }

    /**
     * Switching the user resets service, session token and config to null and status to 0, so no
     * value of the previous user survives; unlike setUserInfo, no listener is told.
     */
    public static synchronized void setUserId(String userId) {
        userId2 = userId;
        serviceId2 = null;
        userStatus2 = 0;
        sessionToken = null;
        config2 = null;
    }

    /**
     * Replaces all user values together and clears config, so config has to be set again through
     * setConfig after each call; the listener then gets the new user id, service id and status.
     */
    public static synchronized void setUserInfo(String userId, String serviceId, int userStatus, String sessionToken) {
        AccountInfo2.userId2 = userId;
        AccountInfo2.serviceId2 = serviceId;
        AccountInfo2.userStatus2 = userStatus;
        AccountInfo2.sessionToken = sessionToken;
        AccountInfo2.config2 = null;
        ChangeListener listener = getListener();
        if (listener != null) {
            listener.onUserChanged(userId, serviceId, userStatus);
        }
    }

    public static synchronized String getUserId() {
        return userId2;
    }

    public static synchronized String getServiceId() {
        return serviceId2;
    }

    /**
     * 0 until setUserInfo gives a status, and 0 again after setUserId.
     */
    public static synchronized int getUserStatus() {
        return userStatus2;
    }

    public static synchronized String getConfig() {
        return config2;
    }

    /**
     * Stores the config only when userId equals the current user id; e.g. with current user "a",
     * setConfig("b", x) is ignored and getConfig() returns what it did before. A null userId never
     * matches.
     */
    public static synchronized void setConfig(String userId, String config) {
        if (userId != null && userId.equals(userId2)) {
            AccountInfo2.config2 = config;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        return String.format("[accountId=%s, userId=%s, serviceId=%s, userStatus=%d, config=%s]",
                accountId, userId, serviceId, userStatus, config);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof AccountInfo2))
            return false;
        AccountInfo2 that = (AccountInfo2) obj;
        // Compares the int status first, then the four string fields through ObjectUtils.isEqual.
        return this.userStatus == that.userStatus
                && ObjectUtils.isEqual((Object) this.accountId, that.accountId)
                && ObjectUtils.isEqual((Object) this.userId, that.userId)
                && ObjectUtils.isEqual((Object) this.serviceId, that.serviceId)
                && ObjectUtils.isEqual((Object) this.config, that.config);
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) {
        try {
            jsonWriter.beginObject();
            // JSON keys differ from the Java names: accountId is written as "id" and userStatus as
            // "stat".
            JsonUtils.writeString(jsonWriter, "id", this.accountId);
            JsonUtils.writeString(jsonWriter, "userId", this.userId);
            JsonUtils.writeString(jsonWriter, "serviceId", this.serviceId);
            jsonWriter.name("stat").value(this.userStatus);
            JsonUtils.writeString(jsonWriter, "config", this.config);
            jsonWriter.endObject();
        } catch (IOException e) {
            // sneakyThrow always throws, so the IOException itself leaves this method unwrapped;
            // the throw keyword only lets this branch end as Java requires.
            throw sneakyThrow(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the read order in CREATOR.createFromParcel: three strings, an
        // int, then config.
        parcel.writeString(accountId);
        parcel.writeString(userId);
        parcel.writeString(serviceId);
        parcel.writeInt(userStatus);
        parcel.writeString(config);
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception passes through
        // unchanged and undeclared.
        throw (T) thrown;
    }

    /**
     * Rebuilds a snapshot by reading the values back in the order writeToParcel wrote them.
     */
    public static final Creator<AccountInfo2> CREATOR = new Creator<AccountInfo2>() {
        @Override
        public AccountInfo2 createFromParcel(Parcel parcel) {
            String accountId = parcel.readString();
            String userId = parcel.readString();
            String serviceId = parcel.readString();
            int userStatus = parcel.readInt();
            String config = parcel.readString();
            return new AccountInfo2(accountId, userId, serviceId, userStatus, config);
        }

        @Override
        public AccountInfo2[] newArray(int len) {
            return new AccountInfo2[len];
        }
    };

    /**
     * Static state of the current session, read and written only inside synchronized static
     * methods.
     */
    private static String accountId2;
    private static String userId2;
    private static String serviceId2;
    private static int userStatus2;
    private static String config2;
    private static String sessionToken;
    private static ChangeListener listener;

}
