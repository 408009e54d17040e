/*
 * Mirrors a Java StackTraceElement as a Parcelable so stack frames can be sent across processes.
 * It can be built from its four parts or copied from a StackTraceElement, and it exposes them
 * through getters. toString formats them in the style of a JVM stack trace line. The parcel layout
 * is the three strings followed by the line number.
 */
package com.nd.sdp.im.transportlayer.aidl.outstream;

import android.os.Parcel;
import android.os.Parcelable;

/// <summary>
/// 表示堆栈跟踪
/// </summary>
public final class TStackTraceElement implements Parcelable {
    ///<summary>
    ///源文件所在的类的名称
    ///</summary>
    private String className = null;
    ///<summary>
    ///出现异常所在方法的名称
    ///</summary>
    private String methodName = null;
    ///<summary>
    ///出现异常所在文件的名称
    ///</summary>
    private String fileName = null;
    ///<summary>
    ///出现异常所在行的行号 在此元素表示的执行点负责该方法的调用。
    ///</summary>
    private int lineNumber = 0;

    public TStackTraceElement(String className, String methodName, String fileName, int lineNumber) {
        this.className = className;
        this.methodName = methodName;
        this.fileName = fileName;
        this.lineNumber = lineNumber;
    }

    /**
     * Takes the four values at construction, so the frame no longer depends on the original
     * element.
     */
    public TStackTraceElement(StackTraceElement stackTraceElement) {
        this(stackTraceElement.getClassName(),
                stackTraceElement.getMethodName(),
                stackTraceElement.getFileName(),
                stackTraceElement.getLineNumber());
    }

    public String getFileName() {
        return fileName;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Only the exact value -2 counts; other negative values, such as -1, fall through to the
     * file-based cases in toString.
     */
    public boolean isNativeMethod() {
        return lineNumber == -2 /* StackTraceElement.NATIVE_METHOD */;
    }

    @Override
    public String toString() {
        return getClassName() + "." + methodName +
                (isNativeMethod() ? "(Native Method)" :
                        (fileName != null && lineNumber >= 0 ?
                                "(" + fileName + ":" + lineNumber + ")" :
                                (fileName != null ? ("(" + fileName + ")") : "(Unknown Source)")));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeString(this.methodName);
        dest.writeString(this.fileName);
        dest.writeInt(this.lineNumber);
    }

    protected TStackTraceElement(Parcel in) {
        this.className = in.readString();
        this.methodName = in.readString();
        this.fileName = in.readString();
        this.lineNumber = in.readInt();
    }

    public static final Creator<TStackTraceElement> CREATOR = new Creator<TStackTraceElement>() {
        @Override
        public TStackTraceElement createFromParcel(Parcel source) {
            return new TStackTraceElement(source);
        }

        @Override
        public TStackTraceElement[] newArray(int size) {
            return new TStackTraceElement[size];
        }
    };
}
