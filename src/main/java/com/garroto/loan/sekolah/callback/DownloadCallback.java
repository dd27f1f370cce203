/*
 * No-op download lifecycle hooks; subclasses override only the events they need, such as progress
 * or the finished file.
 */
package com.garroto.loan.sekolah.callback;

import java.io.File;

public abstract class DownloadCallback {
    public void onStart() {

    }

    public void onEnd() {

    }

    public void onFail() {

    }

    public void onComplete(Object result) {

    }

    public void progess(float progress) {

    }

    public void download(File file){

    }
}
