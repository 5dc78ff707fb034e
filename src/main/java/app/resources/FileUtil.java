/*
 * Static helpers for files, Base64 and the script runtime's arrays. The file helpers delete trees,
 * create directories and write bytes under a parent, and report failure through return values
 * rather than exceptions. The array helpers run reduce and filter by calling a FunctionValue back
 * through the given Environment. A debug-log helper writes only when a flag allows it.
 */
package app.resources;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import common.CursorColumns;
import flags.DebugFlags;
import interpreter.Environment;
import logging.DebugLog;
import runtime.ControlValue;
import runtime.FunctionValue;
import runtime.NumberValue;
import runtime.Value;

public final class FileUtil {

    /**
     * Deletes children depth first, then the node itself, and returns true for a path that does
     * not exist. After one child fails, success stays false, but every later child is still
     * deleted because the recursive call runs before the success check.
     */
    public static boolean deleteRecursively(File file) {
        boolean result;
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        boolean success = true;
        if (children != null) {
            for (File child : children) {
                if (child == null || !deleteRecursively(child) || !success) {
                    result = false;
                } else {
                    result = true;
                }
                success = result;
            }
        }
        return file.delete() && success;
    }

    public static byte[] decodeBase64(String str, boolean urlSafe) {
        // Flag 2 is Base64.NO_WRAP, and 11 adds URL_SAFE and NO_PADDING to it; encodeBase64 uses
        // the same pair.
        byte[] bytes = Base64.decode(str, urlSafe ? 11 : 2);
        // An empty result from non-empty input is treated as a decode failure, while an empty
        // string returns an empty array.
        if (bytes.length != 0 || str.length() <= 0) {
            return bytes;
        }
        throw new IllegalArgumentException(str.length() != 0 ? "Unable to decode ".concat(str) : new String("Unable to decode "));
    }

    public static String encodeBase64(byte[] bytes, boolean urlSafe) {
        return Base64.encodeToString(bytes, !urlSafe ? 2 : 11);
    }

    /**
     * Reduce walks from 0 to length-1 when forward, else from length-1 down to 0, calling the
     * callback with (accumulator, element, index, array). With a second argument, that value is
     * the seed. Without one, the first visited element seeds and the walk starts one step on, so
     * an empty array with no seed is rejected.
     */
    public static Value reduceArray(com.google.android.gms.internal.measurement.a_2 array, final Environment environment, List<Value> args, final boolean forward) {
        int index;
        int step;
        int end;
        Value accumulator;
        CursorColumns.requireAtLeast("reduce", 1, args);
        CursorColumns.requireAtMost("reduce", 2, args);
        Value callbackValue = environment.evaluate(args.get(0));
        if (!(callbackValue instanceof FunctionValue)) {
            throw new IllegalArgumentException("Callback should be a method");
        }
        if (args.size() == 2) {
            accumulator = environment.evaluate(args.get(1));
            if (accumulator instanceof ControlValue) {
                throw new IllegalArgumentException("Failed to parse initial value");
            }
        } else {
            if (array.o() == 0) {
                throw new IllegalStateException("Empty array with no initial value error");
            }
            accumulator = null;
        }
        FunctionValue callback = (FunctionValue) callbackValue;
        final int length = array.o();
        if (forward) {
            index = 0;
        } else {
            index = length - 1;
        }
        step = -1;
        end = forward ? length - 1 : 0;
        if (true == forward) {
            step = 1;
        }
        // without an initial value the first visited element starts the accumulation
        if (accumulator == null) {
            accumulator = array.p(index);
            index += step;
        }
        // The product stays non-negative until index passes end in the walk direction. For
        // example, backward with length 3 gives end 0 and step -1: index 2 gives 2, index 0 gives
        // 0, and index -1 gives -1, which stops the loop.
        while ((end - index) * step >= 0) {
            // Only indexes where array.v(index) is true reach the callback; the others leave the
            // accumulator unchanged.
            if (array.v(index)) {
                accumulator = callback.call(environment, Arrays.asList(accumulator, array.p(index), new NumberValue(Double.valueOf(index)), array));
                if (accumulator instanceof ControlValue) {
                    throw new IllegalStateException("Reduce operation failed");
                }
            }
            index += step;
        }
        return accumulator;
    }

    /**
     * With replaceFile, a plain file at the path is deleted so a directory can take its place;
     * without it, the file stays. Failures of delete and mkdirs are not reported, and the same
     * File is returned either way.
     */
    public static File ensureDirectory(File file, boolean replaceFile) {
        if (replaceFile && file.exists() && !file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Visits the indexes yielded by array.r() where array.v is true and calls callback(element,
     * index, array). A result whose boolean equals breakOn ends the scan and returns what was
     * gathered so far. The callback's result, not the element, is stored at the same index when
     * keepOn is null or matches; a null breakOn never stops early.
     */
    public static com.google.android.gms.internal.measurement.a_2 filterArray(com.google.android.gms.internal.measurement.a_2 array, Environment environment, FunctionValue callback, Boolean breakOn, Boolean keepOn) {
        com.google.android.gms.internal.measurement.a_2 result = new com.google.android.gms.internal.measurement.a_2();
        Iterator<Integer> iterator = array.r();
        while (iterator.hasNext()) {
            int index = iterator.next().intValue();
            if (array.v(index)) {
                Value value = callback.call(environment, Arrays.asList(array.p(index), new NumberValue(Double.valueOf(index)), array));
                if (value.toBoolean().equals(breakOn)) {
                    return result;
                }
                if (keepOn == null || value.toBoolean().equals(keepOn)) {
                    result.u(index, value);
                }
            }
        }
        return result;
    }

    public static File resolveDirectory(String name, File parent) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return ensureDirectory(new File(parent, name), false);
    }

    /**
     * The directory is created as a side effect, but the file itself is not.
     */
    public static File resolveFile(String directoryName, String fileName, File parent) {
        if (TextUtils.isEmpty(directoryName) || TextUtils.isEmpty(fileName)) {
            return null;
        }
        return new File(resolveDirectory(directoryName, parent), fileName);
    }

    /**
     * Returns false when the file cannot be opened or a write or flush fails, ignoring errors on
     * close. Non-IO throwables are rethrown after the stream is closed.
     */
    public static boolean writeBytes(File file, byte[] bytes) {
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(file);
        } catch (IOException e) {
            return false;
        }
        try {
            stream.write(bytes);
            stream.flush();
            try {
                stream.close();
            } catch (IOException e) {
            }
            return true;
        } catch (IOException e) {
            try {
                stream.close();
            } catch (IOException e2) {
            }
            return false;
        } catch (Throwable th) {
            try {
                stream.close();
            } catch (IOException e2) {
            }
            throw th;
        }
    }

    public static void logIfEnabled(String message) {
        // The flag value is cast and unboxed, so it must be a non-null Boolean.
        if ((Boolean) DebugFlags.LOGGING.get()) {
            DebugLog.log(message);
        }
    }
}
