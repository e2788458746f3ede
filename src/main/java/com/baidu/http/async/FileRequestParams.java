/*
 * Extends RequestParams2 with file uploads keyed by name. addFile stores each stream in fileParts;
 * createEntity returns the parent's entity when no file was added, and otherwise builds a
 * SimpleMultipartEntity from the parent's stringParams and arrayParams followed by the files.
 * buildParamString appends a key=FILE placeholder per file to the parent's string rather than any
 * file content.
 */
package com.baidu.http.async;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * 文件上传的请求参数，继承了他父类{@link com.baidu.http.async.RequestParams2}
 * 
 */
public class FileRequestParams extends RequestParams2 {

    /**
     * 要上传的文件封装集合，利用了{@link FileWrapper}
     */
    protected HashMap<String, FileWrapper> fileParts = new HashMap<String, FileWrapper>();

    /**
     * 添加需要上传的文件
     * 
     * @param p_fileName
     *            文件名
     * @param p_fileStream
     *            文件输入流，所要上传的文件内容
     * @param p_fileType
     *            文件类型
     */
    public void addFile(String key, InputStream p_fileStream, String p_fileName,
            String p_fileType) {
        // Calls with an empty key or a null stream are ignored; a repeated key replaces the
        // earlier file.
        if ((TextUtils.isEmpty(key)) || (p_fileStream == null)) {
            return;
        }

        fileParts.put(key, new FileWrapper(p_fileStream, p_fileName, p_fileType));
    }

    // ------------------------下面接着是重写了其父类的几个函数-----------------------

    @Override
    public HttpEntity createEntity() {
        HttpEntity _entity = null;

        if (fileParts.isEmpty()) {
            _entity = super.createEntity();
        } else {

            // 由于存在文件上传，此处需要重新使用Mulit的Entity
            SimpleMultipartEntity _httpMultipartEntity = new SimpleMultipartEntity();
            _entity = _httpMultipartEntity;

            // 普通参数集合
            String _name, _value;
            for (Map.Entry<String, String> _entry : stringParams.entrySet()) {
                _name = _entry.getKey();
                _value = _entry.getValue();
                _httpMultipartEntity.addPart(_name, _value);
            }

            // URLParams
            for (Map.Entry<String, ArrayList<String>> _entry : arrayParams.entrySet()) {
                _name = _entry.getKey();
                ArrayList<String> _valuesList = _entry.getValue();
                for (String _v : _valuesList) {
                    // Empty array values are skipped, while stringParams values are added as they
                    // are.
                    if (!TextUtils.isEmpty(_v)) {
                        _httpMultipartEntity.addPart(_name, _v);
                    }
                }
            }

            // 文件集合
            int _currentIndex = 0;
            // Only the last file part gets true; with three files _lastIndex is 2, so the flags
            // run false, false, true. HashMap iteration order decides which file that is.
            int _lastIndex = fileParts.entrySet().size() - 1;
            for (Map.Entry<String, FileWrapper> _entry : fileParts.entrySet()) {
                _name = _entry.getKey();
                FileWrapper file = _entry.getValue();
                _httpMultipartEntity.addFilePart(_name, file.getFileName(),
                        file.stream, file.contentType,
                        (_currentIndex == _lastIndex));
                _currentIndex++;
            };
        }

        return _entity;
    };

    @Override
    protected StringBuilder buildParamString() {
        StringBuilder _result = super.buildParamString();

        // 只添加文件的键值
        String _name;
        for (Map.Entry<String, FileWrapper> entry : fileParts.entrySet()) {
            _name = entry.getKey();

            if (_result.length() > 0) {
                _result.append("&");
            }

            // Each file adds key=FILE, with & only when text precedes it: parent "a=1" and key img
            // give "a=1&img=FILE", an empty parent gives "img=FILE".
            _result.append(_name).append("=").append("FILE");
        }

        return _result;
    }

    /**
     * 辅助成员类
     */
    private static class FileWrapper {
        /** 上传文件的输入流 */
        public InputStream stream;

        /** 所上传文件名 */
        public java.lang.String fileName;

        /** 所上传文件类型 */
        public java.lang.String contentType;

        public FileWrapper(InputStream stream, String fileName, String contentType) {
            super();
            this.stream = stream;
            this.fileName = fileName;
            this.contentType = contentType;
        }

        /**
         * @return the fileName
         */
        public java.lang.String getFileName() {
            // A null name becomes "nofilename" so the multipart part always gets a filename.
            return fileName != null ? fileName : "nofilename";
        }

    }

}
