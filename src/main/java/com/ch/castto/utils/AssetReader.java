package com.ch.castto.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {
    /**
     * Lines are joined with no separator, so line breaks are dropped. On an IOException, whatever
     * was read before the failure is returned, possibly nothing.
     */
    public static String readAsset(Context context, String path) {
        String sourceFile = "";
        AssetManager asset = context.getAssets();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(asset.open(path)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sourceFile = sourceFile + line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sourceFile;
    }
}
