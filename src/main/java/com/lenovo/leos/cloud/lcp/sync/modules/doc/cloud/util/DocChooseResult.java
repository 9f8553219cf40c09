/*
 * Bundles a flag, a list of DocumentEntity, a type string and a count for passing through a
 * Parcel. CREATOR reads the four values in the order writeToParcel writes them and passes them
 * straight to the constructor.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.doc.cloud.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.lenovo.leos.cloud.lcp.sync.modules.doc.cloud.entity.DocumentEntity;

import java.util.ArrayList;
import java.util.List;

public class DocChooseResult implements Parcelable{
    private Boolean selectedAll;
    private ArrayList<DocumentEntity> documentList;
    private String docType;
    private int totalCount;
    
    public DocChooseResult(boolean selectedAll, List<DocumentEntity> documentList, String docType, int totalDocsCount) {
        super();
        this.selectedAll = selectedAll;
        // Copies the caller's list, so later changes to that list do not show here; a null list
        // throws at this line.
        this.documentList = new ArrayList<DocumentEntity>(documentList);
        this.docType = docType;
        this.totalCount = totalDocsCount;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(selectedAll);
        // The matching readArrayList needs a class loader that can find DocumentEntity; CREATOR
        // passes DocChooseResult's own.
        dest.writeList(documentList);
        dest.writeString(docType);
        dest.writeInt(totalCount);
    }

    public static final Parcelable.Creator<DocChooseResult> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return readDocChooseResult(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newDocChooseResultArray(size);
        }
        
        public DocChooseResult[] newDocChooseResultArray(int size) {
            return new DocChooseResult[size]; 
        }
        
        public DocChooseResult readDocChooseResult(Parcel in) {
            // Java evaluates arguments left to right, so these reads run in the same order as the
            // writes.
            DocChooseResult result = new DocChooseResult((Boolean)in.readSerializable(),
                    in.readArrayList(DocChooseResult.class.getClassLoader()),
                    in.readString(), in.readInt());
            return result;
        }
    };

}
