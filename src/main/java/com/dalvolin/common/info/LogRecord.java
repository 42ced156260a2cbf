/*
 * Builds one log entry from a time, a message type and optional device identifiers, device
 * description and version info, and writes it as a single JSON object. DeviceIds gathers
 * identifiers, with fromContext reading them from a Context, and writes them as a nested object
 * under "user". DeviceInfo and VersionInfo write their own nested objects under "device" and
 * "version"; the type is written last through MessageTypeWriter.
 */
package com.dalvolin.common.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;
import com.dalvolin.common.ObjectUtils;
import com.dalvolin.common.data.MessageType;
import com.dalvolin.common.utils.JsonUtils;
import com.dalvolin.common.utils.SystemInfo;

import java.io.IOException;

/**
 * This class represents log information
 */
public class LogRecord implements JsonSerializable {

    /**
     * Log time
     */
    public final long time;

    /**
     * User side info
     */
    public final DeviceIds user;

    /**
     * Device info
     */
    public final DeviceInfo device;

    /**
     * Version info
     */
    public final VersionInfo version;

    /**
     * Log type
     */
    public final MessageType type;

    /**
     * The type comes first in the parameter list even though it is written last in the JSON.
     */
    public LogRecord(MessageType type, long time, DeviceIds user, DeviceInfo device, VersionInfo version) {
        this.time = time;
        this.user = user;
        this.device = device;
        this.version = version;
        this.type = type;
    }

    @Override
    public void writeJson(JsonWriter json) {
        try {
            json.beginObject();
            json.name("time").value(this.time);
            // Each nested part is optional: a null user, device or version leaves out both its key
            // and its object, while "time" is always written.
            if (this.user != null) {
                json.name("user");
                // The key is written first; the nested writeJson then opens its own object as that
                // key's value.
                this.user.writeJson(json);
            }
            if (this.device != null) {
                json.name("device");
                this.device.writeJson(json);
            }
            if (this.version != null) {
                json.name("version");
                this.version.writeJson(json);
            }
            MessageTypeWriter.write(json, "type", this.type);
            json.endObject();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * This class is used to wrap a bunch of device identity information
     */
    public static class DeviceIds implements JsonSerializable {
        /**
         * IMSI of the SIM card
         */
        public final String imsi;

        /**
         * Device serial number
         */
        public final String serialNumber;

        public final String mac;

        public final String deviceId;

        public final String androidId;

        public DeviceIds(String imsi, String serialNumber, String mac, String deviceId, String androidId) {
            this.imsi = imsi;
            this.serialNumber = serialNumber;
            this.mac = mac;
            this.deviceId = deviceId;
            this.androidId = androidId;
        }

        /**
         * Only the Android ID lookup is guarded: a RuntimeException there yields an empty string,
         * while the other four values come straight from SystemInfo and Build.SERIAL.
         */
        @SuppressLint("HardwareIds")
        public static DeviceIds fromContext(Context context) {
            String androidId;
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (RuntimeException e) {
                androidId = "";
            }
            return new DeviceIds(
                    SystemInfo.getImsi(context),
                    Build.SERIAL,
                    SystemInfo.getMacAddress(context),
                    SystemInfo.getDeviceId(context),
                    androidId);
        }

        @Override
        public void writeJson(JsonWriter json) {
            try {
                json.beginObject();
                JsonUtils.writeString(json, "imsi", this.imsi);
                // serialNumber is written under the short key "sn"; the other keys match the field
                // names.
                JsonUtils.writeString(json, "sn", this.serialNumber);
                JsonUtils.writeString(json, "mac", this.mac);
                JsonUtils.writeString(json, "deviceId", this.deviceId);
                JsonUtils.writeString(json, "androidId", this.androidId);
                json.endObject();
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (obj == null)
                return false;
            if (!(obj instanceof DeviceIds))
                return false;
            DeviceIds that = (DeviceIds) obj;
            // Two sets are equal only when all five identifier strings match through
            // ObjectUtils.isEqual.
            return ObjectUtils.isEqual((Object) this.imsi, that.imsi)
                    && ObjectUtils.isEqual((Object) this.serialNumber, that.serialNumber)
                    && ObjectUtils.isEqual((Object) this.mac, that.mac)
                    && ObjectUtils.isEqual((Object) this.deviceId, that.deviceId)
                    && ObjectUtils.isEqual((Object) this.androidId, (Object) that.androidId);
        }

        /**
         * Rethrows the given exception unchanged without declaring it.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Unchecked cast to T; after erasure no check happens, so the IOException from
            // writeJson is thrown unchanged.
            throw (T) thrown;
        }
    }
}
