/*
 * Fetches images for a batch of groups on DownloadImage's pool, one after another on a single
 * worker thread. Each successful bitmap is stored on its GroupDto. The same list is then handed to
 * the listener on the main thread.
 */
package com.brarotec.kilometertaxi.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.brarotec.kilometertaxi.remote.dao.GroupDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadImageTask {
    private final OnCompleteListener listener;

    public DownloadImageTask(Context context, OnCompleteListener listener) {
        this.listener = listener;
    }

    public void execute(GroupDto... groups) {
        // Copied into a list so the result handed to the listener is independent of the caller's
        // array.
        List<GroupDto> result = new ArrayList<>(Arrays.asList(groups));

        DownloadImage.EXECUTOR.execute(() -> {
            for (GroupDto group : result) {
                Bitmap bitmap = DownloadImage.downloadBitmap(group.getImageUrl());

                // A failed download leaves the group's existing bitmap as it was.
                if (bitmap != null)
                    group.setImageBitMap(bitmap);
            }

            DownloadImage.postToMainThread(() -> listener.OnCompletedAction(result));
        });
    }

    public interface OnCompleteListener {
        void OnCompletedAction(List<GroupDto> result);
    }
}
