package com.velravio.util;

import android.webkit.MimeTypeMap;

import common.util.log.AppLogger;

public enum FileType{
    PPT("ppt","application/vnd.ms-powerpoint"),
    XLS("xls","application/vnd.ms-excel"),
    XLSX("xlsx","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    PDF("pdf","application/pdf"),
    HWP("hwp","application/vnd.hancom.*");

    String name;
    String type;

    FileType(String name, String type){
        this.name = name;
        this.type = type;
    }

    /**
     * Compares the extension taken from the URL with the listed names exactly, so the case must
     * match. A name whose extension cannot be found returns false.
     */
    public static boolean checkFileName(String fileName){
        String extension = MimeTypeMap.getSingleton().getFileExtensionFromUrl(fileName);
        if(extension == null){
            return false;
        }
        for(FileType f: FileType.values()){
            if(extension.equals(f.name)){
                AppLogger.debug("fileType : "+f.name+" mime name : "+extension);
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the extension up in the platform MIME map and compares the result with the listed
     * types; a listed type ending in * matches any type with that prefix. An extension the map
     * does not know returns false.
     */
    public static boolean checkFileType(String fileName){
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // 알 수 없는 확장자는 MIME 타입이 없음
        if(mimeType == null){
            return false;
        }
        for(FileType f: FileType.values()){
            if(mimeType.equals(f.type)
                    || (f.type.endsWith("*") && mimeType.startsWith(f.type.substring(0, f.type.length() - 1)))){
                return true;
            }
        }
        return false;
    }


}
