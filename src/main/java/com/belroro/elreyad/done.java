/*
 * Shows a fixed completion screen by inflating the finished_done layout; it keeps no state and
 * reads no data.
 */
package com.belroro.elreyad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class done extends Fragment {
    public done() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.finished_done, container, false);
    }
}
