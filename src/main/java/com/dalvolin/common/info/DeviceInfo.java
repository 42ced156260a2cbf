/*
 * Describes a device by model, maximum CPU frequency, core count, total memory in MB and ROM build
 * string. The Context constructor reads these from Build and SystemInfo and hands them to the
 * field constructor; the result can be compared field by field or written as one JSON object.
 */
package com.dalvolin.common.info;

import android.content.Context;
import android.os.Build;
import android.util.JsonWriter;

import com.dalvolin.common.JsonSerializable;
import com.dalvolin.common.ObjectUtils;
import com.dalvolin.common.utils.JsonUtils;
import com.dalvolin.common.utils.SystemInfo;

import java.io.IOException;

/**
 * This class describes a device info
 */
public class DeviceInfo implements JsonSerializable {

    public String getModel() {
        return this.model;
    }

    public int getCpuSpeed() {
        return this.cpuSpeed;
    }

    public int getCpuCore() {
        return this.cpuCore;
    }

    public int getMemory() {
        return this.memory;
    }

    public String getRomVersion() {
        return this.romVersion;
    }

    public DeviceInfo(String model, int cpuSpeed, int cpuCore, int memory, String romVersion) {
        this.model = model;
        this.cpuSpeed = cpuSpeed;
        this.cpuCore = cpuCore;
        this.memory = memory;
        this.romVersion = romVersion;
    }

    public DeviceInfo(Context context) {
        // Total memory is divided by 1024 * 1024 to give whole MB, dropping any remainder; e.g.
        // 3,221,225,472 gives 3072. The division is done in long before the int cast, so only the
        // MB figure has to fit an int. The frequency is also cast to int.
        this(Build.MODEL, (int) SystemInfo.Cpu.getMaxFrequency(), SystemInfo.Cpu.getCoreCount(),
                (int) (SystemInfo.getTotalMemory(context) / (1024L * 1024L)), Build.DISPLAY);
    }

    @Override
    public void writeJson(JsonWriter json) {
        try {
            json.beginObject();
            JsonUtils.writeString(json, "model", model);
            json.name("cpuSpeed").value(cpuSpeed);
            json.name("cpuCore").value(cpuCore);
            json.name("memory").value(memory);
            // romVersion goes under the shorter key "rom"; the ints are written as JSON numbers.
            JsonUtils.writeString(json, "rom", romVersion);
            json.endObject();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof DeviceInfo))
            return false;
        DeviceInfo that = (DeviceInfo) o;
        // Compares the three ints first, then model and ROM string through ObjectUtils.isEqual.
        return this.cpuSpeed == that.cpuSpeed
                && this.cpuCore == that.cpuCore
                && this.memory == that.memory
                && ObjectUtils.isEqual((Object) this.model, (Object) that.model)
                && ObjectUtils.isEqual((Object) this.romVersion, (Object) that.romVersion);
    }

    /**
     * Rethrows the given exception unchanged without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * obtain device model
     */
    private final String model;

    /**
     * cpu Freq
     */
    private final int cpuSpeed;

    /**
     * cpu core number
     */
    private final int cpuCore;

    /**
     * memory: MB
     */
    private final int memory;

    /**
     * ROM build description (Build.DISPLAY)
     */
    private final String romVersion;

}
