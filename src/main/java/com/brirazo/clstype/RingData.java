/*
 * Records numbers in a ring of count slots, one per second, where a timestamp's slot is the whole
 * seconds since construction modulo count. The three update methods either overwrite a slot, keep
 * its larger value, or keep its smaller value, and their no-time overloads stamp the current
 * clock. The read methods scan every slot and use only those that have been written and whose
 * stored time is younger than the given window in milliseconds, so a slot left over from an
 * earlier lap drops out by age.
 */
package com.brirazo.clstype;

/**
 * 环形时间窗口的全局计算容器基础类
 *
 */
public class RingData {
    /** 周期缓存的大小 */
    private int count;
    /** 创建时间戳 */
    private long create;
    /** 内存映射单元 */
    private RingItem[] memory;

    /** 存储单元 */
    class RingItem {
        /** 记录所在毫秒时间 */
        long time = 0;
        /** 计数值 */
        Number item = 0;
        /** 是否存在更新行为 */
        boolean has = false;

        @Override
        public String toString() {
            return "[" + has + ":" + item + "," + time + "]";
        }
    }

    /**
     * Every slot is created up front so updates never meet null. A count of 0 leaves an empty
     * ring, and the modulo in each update then throws ArithmeticException.
     */
    public RingData(int count) {
        this.count = count;
        this.create = System.currentTimeMillis();
        this.memory = new RingItem[count];
        for (int idx = 0; idx < count; idx++) {
            this.memory[idx] = new RingItem();
        }
    }

    /**
     * 更新
     * 
     * @param value
     */
    public void update(Number value) {
        update(System.currentTimeMillis(), value);
    }

    /**
     * 最大更新
     * 
     * @param value
     */
    public void updateMaxum(Number value) {
        updateMaxum(System.currentTimeMillis(), value);
    }

    /**
     * 最小更新
     * 
     * @param value
     */
    public void updateMinum(Number value) {
        updateMinum(System.currentTimeMillis(), value);
    }

    /**
     * 更新
     * 
     * @param time
     * @param value
     */
    public void update(long time, Number value) {
        // Times at or before creation are ignored. Example: created at 1000 with count 10, time
        // 3500 gives offset 2500 and slot 2; time 12500 gives offset 11500, which is 11 seconds,
        // so slot 1.
        if (time > create) {
            //使用周期记数判断更新
            long offset = time - create;
            long index = (offset / 1000) % count;
            memory[(int) index].has = true;
            memory[(int) index].time = time;
            memory[(int) index].item = value;
        }
    }

    /**
     * 最大更新
     * 
     * @param time
     * @param value
     */
    public void updateMaxum(long time, Number value) {
        if (time > create) {
            long offset = time - create;
            long index = (offset / 1000) % count;
            if (memory[(int) index].has) {
                //如果最大值周期超过了count，直接替换
                int idx = (int) index;
                long t = memory[idx].time;
                Number v = memory[idx].item;

                double dv = v.doubleValue();
                // Whole-second distance between the new write and the stored one. Example with
                // count 10: a value stored at second 2 and a new one at second 12 share slot 2,
                // off is 10, so the new value replaces it even if smaller.
                long off = offset / 1000 - (t - create) / 1000;
                //新值和旧值所在的秒数之差达到当前滑动周期的长度时（已是下一圈），将旧的值判定无效，新值有效
                if (value.doubleValue() > dv || off >= count) {
                    memory[idx].time = time;
                    memory[idx].item = value;
                }
            } else {
                memory[(int) index].has = true;
                memory[(int) index].time = time;
                memory[(int) index].item = value;
            }
        }
    }

    /**
     * 最小更新
     * 
     * @param time
     * @param value
     */
    public void updateMinum(long time, Number value) {
        if (time > create) {
            long offset = time - create;
            long index = (offset / 1000) % count;
            if (memory[(int) index].has) {
                //如果最小值周期超过了count，直接替换
                int idx = (int) index;
                long t = memory[idx].time;
                Number v = memory[idx].item;
                double dv = v.doubleValue();
                long off = offset / 1000 - (t - create) / 1000;
                //新值和旧值所在的秒数之差达到当前滑动周期的长度时（已是下一圈），将旧的值判定无效，新值有效
                if (value.doubleValue() < dv || off >= count) {
                    memory[idx].time = time;
                    memory[idx].item = value;
                }
            } else {
                memory[(int) index].has = true;
                memory[(int) index].time = time;
                memory[(int) index].item = value;
            }
        }
    }

    /**
     * 统计当前一定间隔内可用的时间单元数量
     * 
     * @param time
     * @return
     */
    public int countAvail(long time) {
        // The window is measured back from the current clock with a strict comparison: for a 5000
        // ms window, a slot written exactly 5000 ms ago is not counted.
        long when = System.currentTimeMillis();
        int size = 0, count = memory.length;
        for (int idx = 0; idx < count; idx++) {
            if (memory[idx].has && (when - memory[idx].time) < time) {
                size++;
            }
        }
        return size;
    }

    public long avgLong(long time) {
        // Each item is cut to a long before summing, and the division truncates: items 1, 2 and 2
        // average to 5 / 3 = 1. No qualifying slot gives 0 rather than a division by zero.
        long sumup = 0, total = 0, when = System.currentTimeMillis();
        for (int idx = 0; idx < count; idx++) {
            if (memory[idx].has && (when - memory[idx].time) < time) {
                total += 1;
                Number value = memory[idx].item;
                sumup += value.longValue();
            }
        }
        return total == 0 ? 0 : sumup / total;
    }

    public long maxumLong(long time) {
        long when = System.currentTimeMillis();
        // Starts at 0, so 0 comes back when no slot falls inside the window.
        long maxum = 0, count = memory.length;
        for (int idx = 0; idx < count; idx++) {
            if (memory[idx].has && (when - memory[idx].time) < time) {
                Number value = memory[idx].item;
                if (maxum < value.doubleValue()) {
                    maxum = value.longValue();
                }
            }
        }
        return maxum;
    }

    public long minumLong(long time) {
        long when = System.currentTimeMillis();
        long minum = 0, count = memory.length;
        // 以第一个有效单元作为最小值的初始值
        boolean found = false;
        for (int idx = 0; idx < count; idx++) {
            if (memory[idx].has && (when - memory[idx].time) < time) {
                Number value = memory[idx].item;
                if (!found || minum > value.doubleValue()) {
                    minum = value.longValue();
                    found = true;
                }
            }
        }
        // Without a qualifying slot, found stays false and 0 is returned, the same as a real
        // minimum of 0.
        return minum;
    }

    public long sumupLong(long time) {
        long when = System.currentTimeMillis();
        // Each item is cut to a long first, so 1.7 and 1.7 sum to 2.
        long sumup = 0, count = memory.length;
        for (int idx = 0; idx < count; idx++) {
            if (memory[idx].has && (when - memory[idx].time) < time) {
                Number value = memory[idx].item;
                sumup += value.longValue();
            }
        }
        return sumup;
    }

    /**
     * Builds a 10-slot ring and prints its slot count, 10.
     */
    public static void main(String[] args) {
        RingData ring = new RingData(10);
        System.out.println(ring.memory.length);
    }
}
