/*
 * Holds a tree of protobuf-micro message classes. A top-level result message carries repeated
 * entry records, paging and option data, city records, a banner record, tag groups and address
 * flags, and each of these has its own nested types. Every class follows the same pattern: a
 * presence flag plus a value for each singular field, a lazily allocated list for each repeated
 * field, and static parseFrom entry points that create an empty instance and run its mergeFrom tag
 * loop. Output goes through getSerializedSize, which also refreshes each node's cachedSize, and
 * then writeTo, which emits only present fields in ascending field-number order. Nested records
 * are written with their length prefix taken from the child's cached size, so sizes must be
 * computed after the last edit and before writing.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Root message with thirteen fields. Five are repeated lists (entries, suggested queries,
 * children, guide tags, address flags), six are optional nested messages, and two are scalars: an
 * int32 in field 7 and a raw byte string in field 10. Every setter returns this, so calls can be
 * chained, and no field is required.
 */
public final class PoiResult extends MessageMicro {
    /**
     * Field numbers of the wire format, exposed for callers. The tag constants in mergeFrom and
     * the first argument of every compute and write call use the literal numbers rather than these
     * constants, so changing a value here alone leaves the encoding unchanged.
     */
    public static final int CONTENTS_FIELD_NUMBER = 1;
    public static final int PLACE_INFO_FIELD_NUMBER = 2;
    public static final int OPTION_FIELD_NUMBER = 3;
    public static final int PSRS_FIELD_NUMBER = 4;
    public static final int SUGGEST_QUERY_FIELD_NUMBER = 5;
    public static final int CURRENT_CITY_FIELD_NUMBER = 6;
    public static final int OFFLINE_FIELD_NUMBER = 7;
    public static final int CHILDREN_FIELD_NUMBER = 8;
    public static final int PREVIOUS_CITY_FIELD_NUMBER = 9;
    public static final int IMGE_EXT_FIELD_NUMBER = 10;
    public static final int BRAND_BAR_FIELD_NUMBER = 11;
    public static final int GUIDE_TAG_FIELD_NUMBER = 12;
    public static final int ADDRS_FIELD_NUMBER = 13;
    /**
     * -1 means no size has been computed yet. getSerializedSize overwrites it on every call and
     * clear() resets it to -1, but setters leave it untouched, so after an edit it still holds the
     * size from the previous computation.
     */
    private int cachedSize = -1;
    /**
     * Starts as the shared immutable empty list, so an untouched message allocates nothing.
     * addContents swaps in an ArrayList on the first add, and clearContents swaps the empty list
     * back in rather than emptying the ArrayList.
     */
    private List<Contents> contents_ = Collections.emptyList();
    /**
     * Presence flag checked by getSerializedSize and writeTo. This flag, not a null test on
     * placeInfo_, decides whether field 2 is emitted; setPlaceInfo and clearPlaceInfo keep the two
     * in step.
     */
    private boolean hasPlaceInfo;
    private PlaceInfo placeInfo_ = null;
    private boolean hasOption;
    private Option option_ = null;
    private boolean hasPsrs;
    private Psrs psrs_ = null;
    private List<SuggestQuery> suggestQuery_ = Collections.emptyList();
    private boolean hasCurrentCity;
    private CurrentCity currentCity_ = null;
    private boolean hasOffline;
    /**
     * A default of 0 cannot be told apart from an explicit 0 except through hasOffline.
     * setOffline(0) still writes field 7, as two bytes: tag 56 followed by a zero varint.
     */
    private int offline_ = 0;
    private List<Children> children_ = Collections.emptyList();
    private boolean hasPreviousCity;
    private PreviousCity previousCity_ = null;
    private boolean hasImgeExt;
    /**
     * Defaults to the shared empty byte string, never null. setImgeExt(null) routes to
     * clearImgeExt, which restores EMPTY, so getImgeExt cannot return null.
     */
    private ByteStringMicro imgeExt_ = ByteStringMicro.EMPTY;
    private boolean hasBrandBar;
    private BrandBar brandBar_ = null;
    private List<GuideTag> guideTag_ = Collections.emptyList();
    private List<Addrs> addrs_ = Collections.emptyList();

    /**
     * Builds a fresh instance and merges the whole array into it. The inherited byte-array
     * mergeFrom is declared on the base type, which is why the result is cast. Malformed bytes
     * surface as InvalidProtocolBufferMicroException.
     */
    public static PoiResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (PoiResult) new PoiResult().mergeFrom(data);
    }

    /**
     * Parses only len bytes starting at off, so a message embedded in a larger buffer can be
     * decoded without first copying it out.
     */
    public static PoiResult parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (PoiResult) new PoiResult().mergeFrom(data, off, len);
    }

    /**
     * Wraps the stream in a coded reader and reads fields until the stream ends. Everything up to
     * end of stream is treated as fields of this one message.
     */
    public static PoiResult parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    /**
     * The other stream overload funnels into this one. The caller keeps ownership of the reader,
     * whose position ends wherever mergeFrom stopped.
     */
    public static PoiResult parseFrom(CodedInputStreamMicro input) throws IOException {
        return new PoiResult().mergeFrom(input);
    }

    /**
     * Returns the live backing list, not a copy, so edits made through it change this message.
     * While nothing has been added, the list is the immutable empty list, and add or set calls on
     * it throw UnsupportedOperationException.
     */
    public List<Contents> getContentsList() {
        return contents_;
    }

    /**
     * Size of the current list; 0 for a fresh message and after clearContents.
     */
    public int getContentsCount() {
        return contents_.size();
    }

    /**
     * Indexes the list directly, so any index outside 0 to count-1 throws
     * IndexOutOfBoundsException.
     */
    public Contents getContents(int index) {
        return contents_.get(index);
    }

    /**
     * Replaces an existing entry only and cannot grow the list. A null value is rejected with
     * NullPointerException before the list is touched, unlike the singular setters, which treat
     * null as a clear.
     */
    public PoiResult setContents(int index, Contents value) {
        if (value == null) {
            throw new NullPointerException();
        }
        contents_.set(index, value);
        return this;
    }

    /**
     * The isEmpty test, not an identity check against the empty list, triggers the swap. If a
     * caller emptied the live ArrayList through getContentsList, a new ArrayList replaces it,
     * which loses nothing because it held no entries.
     */
    public PoiResult addContents(Contents value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (contents_.isEmpty()) {
            contents_ = new ArrayList<Contents>();
        }
        contents_.add(value);
        return this;
    }

    /**
     * Swaps in the shared empty list instead of calling clear() on the old one, so a list handed
     * out earlier by getContentsList keeps its entries.
     */
    public PoiResult clearContents() {
        contents_ = Collections.emptyList();
        return this;
    }

    /**
     * Returns null when field 2 is absent, because clearPlaceInfo stores null; check hasPlaceInfo
     * before dereferencing.
     */
    public PlaceInfo getPlaceInfo() {
        return placeInfo_;
    }

    /**
     * True only after setPlaceInfo with a non-null value or a parsed tag 18, and false again after
     * clearPlaceInfo or clear().
     */
    public boolean hasPlaceInfo() {
        return hasPlaceInfo;
    }

    /**
     * Stores the given reference, not a copy, so later edits to the argument show up in this
     * message. A null argument clears the field instead of throwing.
     */
    public PoiResult setPlaceInfo(PlaceInfo value) {
        if (value == null) {
            return clearPlaceInfo();
        }
        hasPlaceInfo = true;
        placeInfo_ = value;
        return this;
    }

    /**
     * Resets the flag and drops the reference; the PlaceInfo object itself is not cleared, so
     * other holders of it are unaffected.
     */
    public PoiResult clearPlaceInfo() {
        hasPlaceInfo = false;
        placeInfo_ = null;
        return this;
    }

    /**
     * Null unless an Option has been set or parsed; field 3 is written only while hasOption is
     * true.
     */
    public Option getOption() {
        return option_;
    }

    public boolean hasOption() {
        return hasOption;
    }

    /**
     * Null routes to clearOption, so setOption(null) both drops the value and resets the presence
     * flag.
     */
    public PoiResult setOption(Option value) {
        if (value == null) {
            return clearOption();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    public PoiResult clearOption() {
        hasOption = false;
        option_ = null;
        return this;
    }

    /**
     * Returns the stored Psrs by reference, or null when field 4 is absent.
     */
    public Psrs getPsrs() {
        return psrs_;
    }

    public boolean hasPsrs() {
        return hasPsrs;
    }

    /**
     * Same null-means-clear rule as the other singular message setters; a non-null value marks
     * field 4 present.
     */
    public PoiResult setPsrs(Psrs value) {
        if (value == null) {
            return clearPsrs();
        }
        hasPsrs = true;
        psrs_ = value;
        return this;
    }

    public PoiResult clearPsrs() {
        hasPsrs = false;
        psrs_ = null;
        return this;
    }

    /**
     * Live list in arrival order: entries appear in the order their field-5 records were read or
     * added, and writeTo emits them in that same order.
     */
    public List<SuggestQuery> getSuggestQueryList() {
        return suggestQuery_;
    }

    public int getSuggestQueryCount() {
        return suggestQuery_.size();
    }

    /**
     * Direct index into the list; an out-of-range index throws IndexOutOfBoundsException.
     */
    public SuggestQuery getSuggestQuery(int index) {
        return suggestQuery_.get(index);
    }

    /**
     * The index must already exist. A null value throws here instead of clearing the slot.
     */
    public PoiResult setSuggestQuery(int index, SuggestQuery value) {
        if (value == null) {
            throw new NullPointerException();
        }
        suggestQuery_.set(index, value);
        return this;
    }

    /**
     * mergeFrom calls this once for each tag 42, so duplicate suggestions are kept as separate
     * entries rather than merged.
     */
    public PoiResult addSuggestQuery(SuggestQuery value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (suggestQuery_.isEmpty()) {
            suggestQuery_ = new ArrayList<SuggestQuery>();
        }
        suggestQuery_.add(value);
        return this;
    }

    /**
     * Drops all suggestions by replacing the list; lists returned earlier by the getter are left
     * as they were.
     */
    public PoiResult clearSuggestQuery() {
        suggestQuery_ = Collections.emptyList();
        return this;
    }

    /**
     * Null unless a CurrentCity record has been set or parsed from tag 50.
     */
    public CurrentCity getCurrentCity() {
        return currentCity_;
    }

    public boolean hasCurrentCity() {
        return hasCurrentCity;
    }

    /**
     * A null argument delegates to clearCurrentCity; otherwise the reference is stored and field 6
     * becomes present.
     */
    public PoiResult setCurrentCity(CurrentCity value) {
        if (value == null) {
            return clearCurrentCity();
        }
        hasCurrentCity = true;
        currentCity_ = value;
        return this;
    }

    public PoiResult clearCurrentCity() {
        hasCurrentCity = false;
        currentCity_ = null;
        return this;
    }

    /**
     * Returns 0 both when field 7 is unset and when it was set to 0; use hasOffline to tell the
     * two apart.
     */
    public int getOffline() {
        return offline_;
    }

    public boolean hasOffline() {
        return hasOffline;
    }

    /**
     * Accepts any int and always marks field 7 present. A negative value is encoded as a ten-byte
     * varint after the one-byte tag, so -1 costs 11 bytes on the wire.
     */
    public PoiResult setOffline(int value) {
        hasOffline = true;
        offline_ = value;
        return this;
    }

    /**
     * Resets both the flag and the value to 0, so getOffline afterwards matches a fresh instance.
     */
    public PoiResult clearOffline() {
        hasOffline = false;
        offline_ = 0;
        return this;
    }

    /**
     * Live list of field-8 records; the same lazy ArrayList swap as the other repeated fields
     * applies.
     */
    public List<Children> getChildrenList() {
        return children_;
    }

    public int getChildrenCount() {
        return children_.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any index at or beyond getChildrenCount.
     */
    public Children getChildren(int index) {
        return children_.get(index);
    }

    /**
     * Replaces an existing entry only. A null value throws NullPointerException and leaves the
     * list unchanged.
     */
    public PoiResult setChildren(int index, Children value) {
        if (value == null) {
            throw new NullPointerException();
        }
        children_.set(index, value);
        return this;
    }

    /**
     * Appends one record. The first add on an empty list allocates the ArrayList that backs every
     * later add.
     */
    public PoiResult addChildren(Children value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (children_.isEmpty()) {
            children_ = new ArrayList<Children>();
        }
        children_.add(value);
        return this;
    }

    /**
     * Replaces the list with the shared empty one; previously returned lists keep their contents.
     */
    public PoiResult clearChildren() {
        children_ = Collections.emptyList();
        return this;
    }

    /**
     * Null when field 9 is absent.
     */
    public PreviousCity getPreviousCity() {
        return previousCity_;
    }

    public boolean hasPreviousCity() {
        return hasPreviousCity;
    }

    /**
     * Null clears; otherwise the PreviousCity is stored by reference and field 9 becomes present.
     */
    public PoiResult setPreviousCity(PreviousCity value) {
        if (value == null) {
            return clearPreviousCity();
        }
        hasPreviousCity = true;
        previousCity_ = value;
        return this;
    }

    public PoiResult clearPreviousCity() {
        hasPreviousCity = false;
        previousCity_ = null;
        return this;
    }

    /**
     * Never null: when field 10 is absent this is the shared empty byte string.
     */
    public ByteStringMicro getImgeExt() {
        return imgeExt_;
    }

    public boolean hasImgeExt() {
        return hasImgeExt;
    }

    /**
     * An empty byte string still counts as present and is written as tag 82 followed by a zero
     * length, two bytes in all. Only null clears the field.
     */
    public PoiResult setImgeExt(ByteStringMicro value) {
        if (value == null) {
            return clearImgeExt();
        }
        hasImgeExt = true;
        imgeExt_ = value;
        return this;
    }

    /**
     * Restores the shared empty byte string rather than null, keeping getImgeExt null-free.
     */
    public PoiResult clearImgeExt() {
        hasImgeExt = false;
        imgeExt_ = ByteStringMicro.EMPTY;
        return this;
    }

    /**
     * Null when field 11 is absent; check hasBrandBar first.
     */
    public BrandBar getBrandBar() {
        return brandBar_;
    }

    public boolean hasBrandBar() {
        return hasBrandBar;
    }

    /**
     * Stores the BrandBar by reference; null clears the field.
     */
    public PoiResult setBrandBar(BrandBar value) {
        if (value == null) {
            return clearBrandBar();
        }
        hasBrandBar = true;
        brandBar_ = value;
        return this;
    }

    public PoiResult clearBrandBar() {
        hasBrandBar = false;
        brandBar_ = null;
        return this;
    }

    /**
     * Live list of field-12 records in arrival order.
     */
    public List<GuideTag> getGuideTagList() {
        return guideTag_;
    }

    public int getGuideTagCount() {
        return guideTag_.size();
    }

    public GuideTag getGuideTag(int index) {
        return guideTag_.get(index);
    }

    /**
     * Index must already exist; null is rejected with NullPointerException.
     */
    public PoiResult setGuideTag(int index, GuideTag value) {
        if (value == null) {
            throw new NullPointerException();
        }
        guideTag_.set(index, value);
        return this;
    }

    /**
     * Called by mergeFrom for each tag 98, so every occurrence becomes its own entry.
     */
    public PoiResult addGuideTag(GuideTag value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (guideTag_.isEmpty()) {
            guideTag_ = new ArrayList<GuideTag>();
        }
        guideTag_.add(value);
        return this;
    }

    public PoiResult clearGuideTag() {
        guideTag_ = Collections.emptyList();
        return this;
    }

    /**
     * Live list of field-13 records; it is the immutable empty list until the first add.
     */
    public List<Addrs> getAddrsList() {
        return addrs_;
    }

    public int getAddrsCount() {
        return addrs_.size();
    }

    public Addrs getAddrs(int index) {
        return addrs_.get(index);
    }

    /**
     * Replaces one existing entry; a null value throws.
     */
    public PoiResult setAddrs(int index, Addrs value) {
        if (value == null) {
            throw new NullPointerException();
        }
        addrs_.set(index, value);
        return this;
    }

    /**
     * Appends one record, allocating the backing ArrayList on the first add.
     */
    public PoiResult addAddrs(Addrs value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (addrs_.isEmpty()) {
            addrs_ = new ArrayList<Addrs>();
        }
        addrs_.add(value);
        return this;
    }

    public PoiResult clearAddrs() {
        addrs_ = Collections.emptyList();
        return this;
    }

    /**
     * Resets every field through its own clear method and then marks the size cache stale with -1.
     * Nested messages held here are dropped, not cleared, so references kept elsewhere stay
     * intact.
     */
    public final PoiResult clear() {
        clearContents();
        clearPlaceInfo();
        clearOption();
        clearPsrs();
        clearSuggestQuery();
        clearCurrentCity();
        clearOffline();
        clearChildren();
        clearPreviousCity();
        clearImgeExt();
        clearBrandBar();
        clearGuideTag();
        clearAddrs();
        cachedSize = -1;
        return this;
    }

    /**
     * No field in this message is required, so any state, including a freshly built empty
     * instance, counts as complete.
     */
    public final boolean isInitialized() {
        return true;
    }

    /**
     * Computes the size only when nothing is cached yet. Once cachedSize is 0 or more it is
     * returned as is, even if fields have changed since. The library uses this value as the length
     * prefix when this message is written as a nested field.
     */
    @Override
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    /**
     * Recomputes from scratch on every call and refreshes cachedSize. For nested fields,
     * computeMessageSize calls the child's getSerializedSize, so one call here refreshes the
     * cached sizes of the whole tree before writeTo needs them. Example: one Addrs with precise 3
     * has a 2-byte body, and as field 13 it costs 1 tag byte + 1 length byte + 2 = 4.
     */
    @Override
    public int getSerializedSize() {
        int size = 0;
        // Each repeated entry is sized as its own tagged, length-prefixed record; message lists
        // have no packed form, so n entries pay n tags.
        for (Contents element : getContentsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        // A present PlaceInfo with no fields set still adds 2 bytes: the tag and a zero length.
        if (hasPlaceInfo()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getPlaceInfo());
        }
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(3, getOption());
        }
        if (hasPsrs()) {
            size += CodedOutputStreamMicro.computeMessageSize(4, getPsrs());
        }
        for (SuggestQuery element : getSuggestQueryList()) {
            size += CodedOutputStreamMicro.computeMessageSize(5, element);
        }
        if (hasCurrentCity()) {
            size += CodedOutputStreamMicro.computeMessageSize(6, getCurrentCity());
        }
        // Example: offline 300 needs a two-byte varint, so field 7 adds 1 + 2 = 3 bytes; a
        // negative value adds 1 + 10 = 11.
        if (hasOffline()) {
            size += CodedOutputStreamMicro.computeInt32Size(7, getOffline());
        }
        for (Children element : getChildrenList()) {
            size += CodedOutputStreamMicro.computeMessageSize(8, element);
        }
        if (hasPreviousCity()) {
            size += CodedOutputStreamMicro.computeMessageSize(9, getPreviousCity());
        }
        // Bytes fields cost tag + length varint + raw length; a 200-byte value adds 1 + 2 + 200 =
        // 203.
        if (hasImgeExt()) {
            size += CodedOutputStreamMicro.computeBytesSize(10, getImgeExt());
        }
        if (hasBrandBar()) {
            size += CodedOutputStreamMicro.computeMessageSize(11, getBrandBar());
        }
        for (GuideTag element : getGuideTagList()) {
            size += CodedOutputStreamMicro.computeMessageSize(12, element);
        }
        for (Addrs element : getAddrsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(13, element);
        }
        // Stored so getCachedSize and the library's nested writer can reuse it without walking the
        // tree again.
        cachedSize = size;
        return size;
    }

    /**
     * Emits present fields in ascending field-number order, under the same conditions as
     * getSerializedSize. The two methods must stay in step, because nested length prefixes come
     * from the sizes computed there. Absent singular fields and empty lists write nothing.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Each entry is written with a length prefix taken from its cached size, so sizes must
        // have been computed after the last edit to that entry.
        for (Contents element : getContentsList()) {
            output.writeMessage(1, element);
        }
        if (hasPlaceInfo()) {
            output.writeMessage(2, getPlaceInfo());
        }
        if (hasOption()) {
            output.writeMessage(3, getOption());
        }
        if (hasPsrs()) {
            output.writeMessage(4, getPsrs());
        }
        for (SuggestQuery element : getSuggestQueryList()) {
            output.writeMessage(5, element);
        }
        if (hasCurrentCity()) {
            output.writeMessage(6, getCurrentCity());
        }
        // Uses the same flag test as the size pass; writing a field that was not counted there
        // would make the enclosing length prefix wrong.
        if (hasOffline()) {
            // writeInt32 sign-extends negatives to ten bytes, matching the computeInt32Size count
            // used for sizing.
            output.writeInt32(7, getOffline());
        }
        for (Children element : getChildrenList()) {
            output.writeMessage(8, element);
        }
        if (hasPreviousCity()) {
            output.writeMessage(9, getPreviousCity());
        }
        if (hasImgeExt()) {
            // Writes the length followed by the raw bytes exactly as stored, without any text
            // conversion.
            output.writeBytes(10, getImgeExt());
        }
        if (hasBrandBar()) {
            output.writeMessage(11, getBrandBar());
        }
        for (GuideTag element : getGuideTagList()) {
            output.writeMessage(12, element);
        }
        for (Addrs element : getAddrsList()) {
            output.writeMessage(13, element);
        }
    }

    /**
     * Reads tags until end of input and dispatches on the full tag value, which is the field
     * number shifted left by three, OR'd with the wire type. State is added to rather than reset,
     * so merging into a populated message appends to every list and overwrites singular fields.
     */
    @Override
    public PoiResult mergeFrom(CodedInputStreamMicro input) throws IOException {
        // The loop exits only through a return: at end of input, or on an unknown tag the base
        // class declines to skip.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag yields 0 at the end of the buffer or stream, or at the end of a nested
                // message's length limit, which ends this message.
                case 0:
                    return this;
                // 10 = (1 << 3) | 2: field 1, length-delimited. readMessage reads the length
                // prefix and runs the new entry's own mergeFrom over just those bytes.
                case 10: {
                    Contents value = new Contents();
                    input.readMessage(value);
                    addContents(value);
                    break;
                }
                // 18 = (2 << 3) | 2. A fresh PlaceInfo is parsed and installed, so a repeated
                // field 2 replaces the earlier one instead of merging into it.
                case 18: {
                    PlaceInfo value = new PlaceInfo();
                    input.readMessage(value);
                    setPlaceInfo(value);
                    break;
                }
                // 26 = (3 << 3) | 2. The last occurrence of field 3 wins.
                case 26: {
                    Option value = new Option();
                    input.readMessage(value);
                    setOption(value);
                    break;
                }
                // 34 = (4 << 3) | 2; as with the other singular messages, a later record replaces
                // the earlier one.
                case 34: {
                    Psrs value = new Psrs();
                    input.readMessage(value);
                    setPsrs(value);
                    break;
                }
                // 42 = (5 << 3) | 2. Each occurrence appends one SuggestQuery.
                case 42: {
                    SuggestQuery value = new SuggestQuery();
                    input.readMessage(value);
                    addSuggestQuery(value);
                    break;
                }
                // 50 = (6 << 3) | 2 for the city record in field 6, read into a new instance and
                // installed.
                case 50: {
                    CurrentCity value = new CurrentCity();
                    input.readMessage(value);
                    setCurrentCity(value);
                    break;
                }
                // 56 = (7 << 3) | 0, a varint. Field 7 sent under any other wire type produces a
                // different tag value and falls through to the default branch.
                case 56: {
                    setOffline(input.readInt32());
                    break;
                }
                // 66 = (8 << 3) | 2. Each occurrence appends one Children record.
                case 66: {
                    Children value = new Children();
                    input.readMessage(value);
                    addChildren(value);
                    break;
                }
                // 74 = (9 << 3) | 2; the last occurrence wins.
                case 74: {
                    PreviousCity value = new PreviousCity();
                    input.readMessage(value);
                    setPreviousCity(value);
                    break;
                }
                // 82 = (10 << 3) | 2. readBytes returns the length-prefixed payload as a
                // ByteStringMicro.
                case 82: {
                    setImgeExt(input.readBytes());
                    break;
                }
                // 90 = (11 << 3) | 2 for the BrandBar record.
                case 90: {
                    BrandBar value = new BrandBar();
                    input.readMessage(value);
                    setBrandBar(value);
                    break;
                }
                // 98 = (12 << 3) | 2; each occurrence appends a GuideTag.
                case 98: {
                    GuideTag value = new GuideTag();
                    input.readMessage(value);
                    addGuideTag(value);
                    break;
                }
                // 106 = (13 << 3) | 2; each occurrence appends an Addrs record.
                case 106: {
                    Addrs value = new Addrs();
                    input.readMessage(value);
                    addAddrs(value);
                    break;
                }
                // Unrecognized tags go to the base class. A skippable field is discarded and
                // parsing continues; a false return, such as for an end-group tag, ends this
                // message early. Skipped fields are not kept, so they are absent when the message
                // is written back out.
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Single-field record with one optional int32 in field 1, held in the root's repeated field
     * 13.
     */
    public static final class Addrs extends MessageMicro {
        public static final int PRECISE_FIELD_NUMBER = 1;
        /**
         * Not yet computed while -1; refreshed by getSerializedSize and reset by clear().
         */
        private int cachedSize = -1;
        private boolean hasPrecise;
        /**
         * 0 by default; only hasPrecise shows whether field 1 was actually set.
         */
        private int precise_ = 0;

        /**
         * Parses the whole array as one Addrs; the cast narrows the base-class return type.
         */
        public static Addrs parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Addrs) new Addrs().mergeFrom(data);
        }

        public static Addrs parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Addrs) new Addrs().mergeFrom(data, off, len);
        }

        public static Addrs parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Addrs parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Addrs().mergeFrom(input);
        }

        /**
         * Returns 0 when unset.
         */
        public int getPrecise() {
            return precise_;
        }

        public boolean hasPrecise() {
            return hasPrecise;
        }

        /**
         * Marks field 1 present for any value, 0 included; 5 encodes as tag 8 plus one varint
         * byte.
         */
        public Addrs setPrecise(int value) {
            hasPrecise = true;
            precise_ = value;
            return this;
        }

        /**
         * Resets the flag and restores the 0 default.
         */
        public Addrs clearPrecise() {
            hasPrecise = false;
            precise_ = 0;
            return this;
        }

        /**
         * Clears the single field and marks the cached size stale.
         */
        public final Addrs clear() {
            clearPrecise();
            cachedSize = -1;
            return this;
        }

        /**
         * No required fields, so this is always true.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Falls back to a full computation only while the cache holds -1.
         */
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Either 0 when the field is absent, or 1 tag byte plus the varint length: precise 3 gives
         * 2, precise 1000 gives 3, and a negative value gives 11.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasPrecise()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getPrecise());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Writes nothing when field 1 is absent, so an empty Addrs becomes a zero-length record
         * inside the parent.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasPrecise()) {
                output.writeInt32(1, getPrecise());
            }
        }

        /**
         * Same tag loop as the root message: end of input returns, a known tag sets the field, and
         * anything else goes to parseUnknownField.
         */
        @Override
        public Addrs mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 = (1 << 3) | 0, the varint form of field 1; a repeat overwrites the
                    // earlier value.
                    case 8: {
                        setPrecise(input.readInt32());
                        break;
                    }
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Six optional string fields numbered 1 to 6 in declaration order, with no nested messages;
     * carried in the root's field 11.
     */
    public static final class BrandBar extends MessageMicro {
        public static final int TITLE_FIELD_NUMBER = 1;
        public static final int IMG_FIELD_NUMBER = 2;
        public static final int SUBTITLE_FIELD_NUMBER = 3;
        public static final int DESC_FIELD_NUMBER = 4;
        public static final int TEL_FIELD_NUMBER = 5;
        public static final int LINK_FIELD_NUMBER = 6;
        /**
         * -1 until the first size computation.
         */
        private int cachedSize = -1;
        private boolean hasTitle;
        /**
         * Strings default to empty and are never null; presence is carried only by the matching
         * has flag.
         */
        private String title_ = "";
        private boolean hasImg;
        private String img_ = "";
        private boolean hasSubtitle;
        private String subtitle_ = "";
        private boolean hasDesc;
        private String desc_ = "";
        private boolean hasTel;
        private String tel_ = "";
        private boolean hasLink;
        private String link_ = "";

        public static BrandBar parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (BrandBar) new BrandBar().mergeFrom(data);
        }

        public static BrandBar parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (BrandBar) new BrandBar().mergeFrom(data, off, len);
        }

        public static BrandBar parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static BrandBar parseFrom(CodedInputStreamMicro input) throws IOException {
            return new BrandBar().mergeFrom(input);
        }

        /**
         * Returns an empty string when unset, so callers comparing with "" cannot tell unset from
         * set-to-empty without hasTitle.
         */
        public String getTitle() {
            return title_;
        }

        public boolean hasTitle() {
            return hasTitle;
        }

        /**
         * Null clears the field. An empty string is kept as present and costs two bytes on the
         * wire: the tag and a zero length.
         */
        public BrandBar setTitle(String value) {
            if (value == null) {
                return clearTitle();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        public BrandBar clearTitle() {
            hasTitle = false;
            title_ = "";
            return this;
        }

        public String getImg() {
            return img_;
        }

        public boolean hasImg() {
            return hasImg;
        }

        /**
         * Same null-clears rule; the string is stored as given, with no trimming or validation.
         */
        public BrandBar setImg(String value) {
            if (value == null) {
                return clearImg();
            }
            hasImg = true;
            img_ = value;
            return this;
        }

        public BrandBar clearImg() {
            hasImg = false;
            img_ = "";
            return this;
        }

        public String getSubtitle() {
            return subtitle_;
        }

        public boolean hasSubtitle() {
            return hasSubtitle;
        }

        /**
         * Marks field 3 present for any non-null value.
         */
        public BrandBar setSubtitle(String value) {
            if (value == null) {
                return clearSubtitle();
            }
            hasSubtitle = true;
            subtitle_ = value;
            return this;
        }

        public BrandBar clearSubtitle() {
            hasSubtitle = false;
            subtitle_ = "";
            return this;
        }

        public String getDesc() {
            return desc_;
        }

        public boolean hasDesc() {
            return hasDesc;
        }

        /**
         * Stores field 4; null clears it.
         */
        public BrandBar setDesc(String value) {
            if (value == null) {
                return clearDesc();
            }
            hasDesc = true;
            desc_ = value;
            return this;
        }

        public BrandBar clearDesc() {
            hasDesc = false;
            desc_ = "";
            return this;
        }

        public String getTel() {
            return tel_;
        }

        public boolean hasTel() {
            return hasTel;
        }

        /**
         * Stores field 5 as an opaque string, with no format checks.
         */
        public BrandBar setTel(String value) {
            if (value == null) {
                return clearTel();
            }
            hasTel = true;
            tel_ = value;
            return this;
        }

        public BrandBar clearTel() {
            hasTel = false;
            tel_ = "";
            return this;
        }

        public String getLink() {
            return link_;
        }

        public boolean hasLink() {
            return hasLink;
        }

        /**
         * Stores field 6; null clears.
         */
        public BrandBar setLink(String value) {
            if (value == null) {
                return clearLink();
            }
            hasLink = true;
            link_ = value;
            return this;
        }

        public BrandBar clearLink() {
            hasLink = false;
            link_ = "";
            return this;
        }

        /**
         * Clears all six strings and their flags, then invalidates the cached size.
         */
        public final BrandBar clear() {
            clearTitle();
            clearImg();
            clearSubtitle();
            clearDesc();
            clearTel();
            clearLink();
            cachedSize = -1;
            return this;
        }

        /**
         * No required fields.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reuses the last computed size once one exists.
         */
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: title "ab" and tel "123" with the rest absent give (1 + 1 + 2) + (1 + 1 + 3) =
         * 9 bytes. computeStringSize counts UTF-8 bytes, so a non-ASCII character takes more than
         * one byte.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
            }
            if (hasImg()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getImg());
            }
            if (hasSubtitle()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getSubtitle());
            }
            if (hasDesc()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getDesc());
            }
            if (hasTel()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getTel());
            }
            if (hasLink()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getLink());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Writes the present strings in field order 1 to 6, mirroring the size pass.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasTitle()) {
                output.writeString(1, getTitle());
            }
            if (hasImg()) {
                output.writeString(2, getImg());
            }
            if (hasSubtitle()) {
                output.writeString(3, getSubtitle());
            }
            if (hasDesc()) {
                output.writeString(4, getDesc());
            }
            if (hasTel()) {
                output.writeString(5, getTel());
            }
            if (hasLink()) {
                output.writeString(6, getLink());
            }
        }

        /**
         * Tags 10, 18, 26, 34, 42 and 50 are fields 1 to 6, each with wire type 2. A repeated
         * field overwrites the previous string.
         */
        @Override
        public BrandBar mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 = (1 << 3) | 2; readString decodes the length-prefixed UTF-8 bytes.
                    case 10: {
                        setTitle(input.readString());
                        break;
                    }
                    case 18: {
                        setImg(input.readString());
                        break;
                    }
                    case 26: {
                        setSubtitle(input.readString());
                        break;
                    }
                    case 34: {
                        setDesc(input.readString());
                        break;
                    }
                    case 42: {
                        setTel(input.readString());
                        break;
                    }
                    case 50: {
                        setLink(input.readString());
                        break;
                    }
                    // Unknown fields are skipped and dropped; a false return stops parsing this
                    // record.
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Pairs one optional string id in field 1 with a repeated list of Contents entries in field 2,
     * so the entry type appears both at the root and nested here. Records of this type sit in the
     * root's field 8.
     */
    public static final class Children extends MessageMicro {
        public static final int FATER_ID_FIELD_NUMBER = 1;
        public static final int CHILDREN_CONTENT_FIELD_NUMBER = 2;
        /**
         * Stale while -1; filled by getSerializedSize.
         */
        private int cachedSize = -1;
        private boolean hasFaterId;
        /**
         * Empty string by default; hasFaterId carries presence.
         */
        private String faterId_ = "";
        /**
         * Independent of the root's contents list; entries parsed here are never copied there.
         */
        private List<Contents> childrenContent_ = Collections.emptyList();

        /**
         * Parses one Children record from a full array.
         */
        public static Children parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Children) new Children().mergeFrom(data);
        }

        public static Children parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Children) new Children().mergeFrom(data, off, len);
        }

        public static Children parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Children parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Children().mergeFrom(input);
        }

        /**
         * Returns "" when unset.
         */
        public String getFaterId() {
            return faterId_;
        }

        public boolean hasFaterId() {
            return hasFaterId;
        }

        /**
         * Null clears the id rather than throwing.
         */
        public Children setFaterId(String value) {
            if (value == null) {
                return clearFaterId();
            }
            hasFaterId = true;
            faterId_ = value;
            return this;
        }

        public Children clearFaterId() {
            hasFaterId = false;
            faterId_ = "";
            return this;
        }

        /**
         * Live list, immutable and empty until the first add.
         */
        public List<Contents> getChildrenContentList() {
            return childrenContent_;
        }

        public int getChildrenContentCount() {
            return childrenContent_.size();
        }

        /**
         * Throws IndexOutOfBoundsException for an index at or beyond the count.
         */
        public Contents getChildrenContent(int index) {
            return childrenContent_.get(index);
        }

        /**
         * Replaces an existing entry only; null throws.
         */
        public Children setChildrenContent(int index, Contents value) {
            if (value == null) {
                throw new NullPointerException();
            }
            childrenContent_.set(index, value);
            return this;
        }

        /**
         * Allocates the backing ArrayList on the first add, then appends.
         */
        public Children addChildrenContent(Contents value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (childrenContent_.isEmpty()) {
                childrenContent_ = new ArrayList<Contents>();
            }
            childrenContent_.add(value);
            return this;
        }

        /**
         * Replaces the list with the shared empty one.
         */
        public Children clearChildrenContent() {
            childrenContent_ = Collections.emptyList();
            return this;
        }

        /**
         * Clears the id and the list, then marks the cached size stale.
         */
        public final Children clear() {
            clearFaterId();
            clearChildrenContent();
            cachedSize = -1;
            return this;
        }

        /**
         * No required fields.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Returns the cached size, computing it only while it is -1.
         */
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: faterId "7" and two Contents bodies of 10 and 200 bytes give 3 + (1 + 1 + 10) +
         * (1 + 2 + 200) = 218. The second entry needs a two-byte length because 200 exceeds 127.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasFaterId()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getFaterId());
            }
            for (Contents element : getChildrenContentList()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, element);
            }
            cachedSize = size;
            return size;
        }

        /**
         * Writes the id first, then every entry in list order, each with its length prefix from
         * its cached size.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasFaterId()) {
                output.writeString(1, getFaterId());
            }
            for (Contents element : getChildrenContentList()) {
                output.writeMessage(2, element);
            }
        }

        /**
         * Merges into the current state, so parsing twice doubles the entry list.
         */
        @Override
        public Children mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 = (1 << 3) | 2 for the id string; the last occurrence wins.
                    case 10: {
                        setFaterId(input.readString());
                        break;
                    }
                    // 18 = (2 << 3) | 2. Each occurrence parses a new Contents over its
                    // length-limited slice and appends it.
                    case 18: {
                        Contents value = new Contents();
                        input.readMessage(value);
                        addChildrenContent(value);
                        break;
                    }
                    // Unknown fields are discarded; a false return ends this record.
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Largest record type, with 28 fields numbered 1 to 28. It mixes strings, int32s, one bool,
     * one bytes field, one repeated string list and three nested messages (Ext, MapPoitag, Show).
     * Instances appear in the root's field 1 and in Children field 2.
     */
    public static final class Contents extends MessageMicro {
        public static final int NAME_FIELD_NUMBER = 1;
        public static final int UID_FIELD_NUMBER = 2;
        public static final int LIST_SHOW_FIELD_NUMBER = 3;
        public static final int ICON_ID_FIELD_NUMBER = 4;
        public static final int NEW_CATALOG_ID_FIELD_NUMBER = 5;
        public static final int PANO_FIELD_NUMBER = 6;
        public static final int INDOOR_PANO_FIELD_NUMBER = 7;
        public static final int VIEW_TYPE_FIELD_NUMBER = 8;
        public static final int EXT_FIELD_NUMBER = 9;
        public static final int GEO_FIELD_NUMBER = 10;
        public static final int POI_TYPE_FIELD_NUMBER = 11;
        public static final int POI_TYPE_TEXT_FIELD_NUMBER = 12;
        public static final int FATHER_SON_FIELD_NUMBER = 13;
        public static final int ACC_FLAG_FIELD_NUMBER = 14;
        public static final int MAP_POITAG_FIELD_NUMBER = 15;
        public static final int INDOOR_PARENT_UID_FIELD_NUMBER = 16;
        public static final int INDOOR_FLOOR_FIELD_NUMBER = 17;
        public static final int CLOUD_TEMPLATE_FIELD_NUMBER = 18;
        public static final int ADDR_FIELD_NUMBER = 19;
        public static final int TEL_FIELD_NUMBER = 20;
        public static final int SHOW_FIELD_NUMBER = 21;
        public static final int REC_REASON_FIELD_NUMBER = 22;
        public static final int START_TIME_FIELD_NUMBER = 23;
        public static final int END_TIME_FIELD_NUMBER = 24;
        public static final int HAS_RTBUS_FIELD_NUMBER = 25;
        public static final int RTBUS_UPDATE_TIME_FIELD_NUMBER = 26;
        public static final int TIP_RTBUS_FIELD_NUMBER = 27;
        public static final int KINDTYPE_FIELD_NUMBER = 28;
        /**
         * -1 until computed; setters do not reset it.
         */
        private int cachedSize = -1;
        private boolean hasName;
        /**
         * Strings here default to "" and ints to 0; each has its own presence flag beside it.
         */
        private String name_ = "";
        private boolean hasUid;
        private String uid_ = "";
        private boolean hasListShow;
        private int listShow_ = 0;
        private boolean hasIconId;
        private int iconId_ = 0;
        private boolean hasNewCatalogId;
        private String newCatalogId_ = "";
        private boolean hasPano;
        private int pano_ = 0;
        private boolean hasIndoorPano;
        private String indoorPano_ = "";
        private boolean hasViewType;
        private int viewType_ = 0;
        private boolean hasExt;
        /**
         * Null until field 9 is set or parsed.
         */
        private Ext ext_ = null;
        private boolean hasGeo;
        private String geo_ = "";
        private boolean hasPoiType;
        private int poiType_ = 0;
        private boolean hasPoiTypeText;
        private String poiTypeText_ = "";
        private boolean hasFatherSon;
        private int fatherSon_ = 0;
        private boolean hasAccFlag;
        private int accFlag_ = 0;
        private boolean hasMapPoitag;
        private MapPoitag mapPoitag_ = null;
        private boolean hasIndoorParentUid;
        private String indoorParentUid_ = "";
        private boolean hasIndoorFloor;
        private String indoorFloor_ = "";
        private boolean hasCloudTemplate;
        /**
         * The empty byte string by default, never null.
         */
        private ByteStringMicro cloudTemplate_ = ByteStringMicro.EMPTY;
        private boolean hasAddr;
        private String addr_ = "";
        private boolean hasTel;
        private String tel_ = "";
        private boolean hasShow;
        private Show show_ = null;
        /**
         * Repeated strings for field 22, using the same lazy ArrayList swap as the other lists.
         */
        private List<String> recReason_ = Collections.emptyList();
        private boolean hasStartTime;
        private String startTime_ = "";
        private boolean hasEndTime;
        private String endTime_ = "";
        /**
         * Presence flag for field 25. Because the field's own value is named hasRtbus_, this flag
         * carries the doubled prefix: getHasRtbus reads the value, and hasHasRtbus says whether it
         * was set.
         */
        private boolean hasHasRtbus;
        /**
         * The stored boolean value of field 25, false by default.
         */
        private boolean hasRtbus_ = false;
        private boolean hasRtbusUpdateTime;
        private int rtbusUpdateTime_ = 0;
        private boolean hasTipRtbus;
        private String tipRtbus_ = "";
        private boolean hasKindtype;
        private int kindtype_ = 0;

        /**
         * Parses one entry from a full array.
         */
        public static Contents parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Contents) new Contents().mergeFrom(data);
        }

        public static Contents parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Contents) new Contents().mergeFrom(data, off, len);
        }

        public static Contents parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Contents parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Contents().mergeFrom(input);
        }

        /**
         * Returns "" when field 1 is unset.
         */
        public String getName() {
            return name_;
        }

        public boolean hasName() {
            return hasName;
        }

        /**
         * Null clears; an empty string is kept as present.
         */
        public Contents setName(String value) {
            if (value == null) {
                return clearName();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        public Contents clearName() {
            hasName = false;
            name_ = "";
            return this;
        }

        public String getUid() {
            return uid_;
        }

        public boolean hasUid() {
            return hasUid;
        }

        /**
         * Stores field 2 as given; null clears.
         */
        public Contents setUid(String value) {
            if (value == null) {
                return clearUid();
            }
            hasUid = true;
            uid_ = value;
            return this;
        }

        public Contents clearUid() {
            hasUid = false;
            uid_ = "";
            return this;
        }

        /**
         * 0 both when unset and when explicitly 0.
         */
        public int getListShow() {
            return listShow_;
        }

        public boolean hasListShow() {
            return hasListShow;
        }

        /**
         * Marks field 3 present even for 0, so a 0 is still written, as tag 24 plus one zero byte.
         */
        public Contents setListShow(int value) {
            hasListShow = true;
            listShow_ = value;
            return this;
        }

        public Contents clearListShow() {
            hasListShow = false;
            listShow_ = 0;
            return this;
        }

        public int getIconId() {
            return iconId_;
        }

        public boolean hasIconId() {
            return hasIconId;
        }

        /**
         * Any int is accepted; negatives cost ten value bytes when written.
         */
        public Contents setIconId(int value) {
            hasIconId = true;
            iconId_ = value;
            return this;
        }

        public Contents clearIconId() {
            hasIconId = false;
            iconId_ = 0;
            return this;
        }

        public String getNewCatalogId() {
            return newCatalogId_;
        }

        public boolean hasNewCatalogId() {
            return hasNewCatalogId;
        }

        /**
         * Null clears field 5.
         */
        public Contents setNewCatalogId(String value) {
            if (value == null) {
                return clearNewCatalogId();
            }
            hasNewCatalogId = true;
            newCatalogId_ = value;
            return this;
        }

        public Contents clearNewCatalogId() {
            hasNewCatalogId = false;
            newCatalogId_ = "";
            return this;
        }

        public int getPano() {
            return pano_;
        }

        public boolean hasPano() {
            return hasPano;
        }

        /**
         * Sets field 6 and its flag together.
         */
        public Contents setPano(int value) {
            hasPano = true;
            pano_ = value;
            return this;
        }

        public Contents clearPano() {
            hasPano = false;
            pano_ = 0;
            return this;
        }

        public String getIndoorPano() {
            return indoorPano_;
        }

        public boolean hasIndoorPano() {
            return hasIndoorPano;
        }

        /**
         * Null clears field 7.
         */
        public Contents setIndoorPano(String value) {
            if (value == null) {
                return clearIndoorPano();
            }
            hasIndoorPano = true;
            indoorPano_ = value;
            return this;
        }

        public Contents clearIndoorPano() {
            hasIndoorPano = false;
            indoorPano_ = "";
            return this;
        }

        public int getViewType() {
            return viewType_;
        }

        public boolean hasViewType() {
            return hasViewType;
        }

        /**
         * Sets field 8; 0 is stored as present.
         */
        public Contents setViewType(int value) {
            hasViewType = true;
            viewType_ = value;
            return this;
        }

        public Contents clearViewType() {
            hasViewType = false;
            viewType_ = 0;
            return this;
        }

        /**
         * Null when field 9 is absent; nested detail data is only reachable after checking hasExt.
         */
        public Ext getExt() {
            return ext_;
        }

        public boolean hasExt() {
            return hasExt;
        }

        /**
         * Stores the given Ext by reference. Clearing this entry later drops the reference without
         * clearing the Ext itself.
         */
        public Contents setExt(Ext value) {
            if (value == null) {
                return clearExt();
            }
            hasExt = true;
            ext_ = value;
            return this;
        }

        public Contents clearExt() {
            hasExt = false;
            ext_ = null;
            return this;
        }

        public String getGeo() {
            return geo_;
        }

        public boolean hasGeo() {
            return hasGeo;
        }

        /**
         * Stores field 10 as an opaque string; no parsing of its contents happens here.
         */
        public Contents setGeo(String value) {
            if (value == null) {
                return clearGeo();
            }
            hasGeo = true;
            geo_ = value;
            return this;
        }

        public Contents clearGeo() {
            hasGeo = false;
            geo_ = "";
            return this;
        }

        public int getPoiType() {
            return poiType_;
        }

        public boolean hasPoiType() {
            return hasPoiType;
        }

        /**
         * Sets field 11 and its flag.
         */
        public Contents setPoiType(int value) {
            hasPoiType = true;
            poiType_ = value;
            return this;
        }

        public Contents clearPoiType() {
            hasPoiType = false;
            poiType_ = 0;
            return this;
        }

        public String getPoiTypeText() {
            return poiTypeText_;
        }

        public boolean hasPoiTypeText() {
            return hasPoiTypeText;
        }

        /**
         * Null clears field 12.
         */
        public Contents setPoiTypeText(String value) {
            if (value == null) {
                return clearPoiTypeText();
            }
            hasPoiTypeText = true;
            poiTypeText_ = value;
            return this;
        }

        public Contents clearPoiTypeText() {
            hasPoiTypeText = false;
            poiTypeText_ = "";
            return this;
        }

        public int getFatherSon() {
            return fatherSon_;
        }

        public boolean hasFatherSon() {
            return hasFatherSon;
        }

        /**
         * Sets field 13; any int is accepted.
         */
        public Contents setFatherSon(int value) {
            hasFatherSon = true;
            fatherSon_ = value;
            return this;
        }

        public Contents clearFatherSon() {
            hasFatherSon = false;
            fatherSon_ = 0;
            return this;
        }

        public int getAccFlag() {
            return accFlag_;
        }

        public boolean hasAccFlag() {
            return hasAccFlag;
        }

        /**
         * Sets field 14; any int is accepted.
         */
        public Contents setAccFlag(int value) {
            hasAccFlag = true;
            accFlag_ = value;
            return this;
        }

        public Contents clearAccFlag() {
            hasAccFlag = false;
            accFlag_ = 0;
            return this;
        }

        /**
         * Null unless a MapPoitag was set or parsed from tag 122.
         */
        public MapPoitag getMapPoitag() {
            return mapPoitag_;
        }

        public boolean hasMapPoitag() {
            return hasMapPoitag;
        }

        /**
         * Stores by reference; null clears field 15.
         */
        public Contents setMapPoitag(MapPoitag value) {
            if (value == null) {
                return clearMapPoitag();
            }
            hasMapPoitag = true;
            mapPoitag_ = value;
            return this;
        }

        public Contents clearMapPoitag() {
            hasMapPoitag = false;
            mapPoitag_ = null;
            return this;
        }

        public String getIndoorParentUid() {
            return indoorParentUid_;
        }

        public boolean hasIndoorParentUid() {
            return hasIndoorParentUid;
        }

        /**
         * Null clears field 16, whose tag takes two bytes on the wire.
         */
        public Contents setIndoorParentUid(String value) {
            if (value == null) {
                return clearIndoorParentUid();
            }
            hasIndoorParentUid = true;
            indoorParentUid_ = value;
            return this;
        }

        public Contents clearIndoorParentUid() {
            hasIndoorParentUid = false;
            indoorParentUid_ = "";
            return this;
        }

        public String getIndoorFloor() {
            return indoorFloor_;
        }

        public boolean hasIndoorFloor() {
            return hasIndoorFloor;
        }

        /**
         * Null clears field 17.
         */
        public Contents setIndoorFloor(String value) {
            if (value == null) {
                return clearIndoorFloor();
            }
            hasIndoorFloor = true;
            indoorFloor_ = value;
            return this;
        }

        public Contents clearIndoorFloor() {
            hasIndoorFloor = false;
            indoorFloor_ = "";
            return this;
        }

        /**
         * Never null; absent means the shared empty byte string.
         */
        public ByteStringMicro getCloudTemplate() {
            return cloudTemplate_;
        }

        public boolean hasCloudTemplate() {
            return hasCloudTemplate;
        }

        /**
         * Null clears; an empty byte string still marks field 18 present.
         */
        public Contents setCloudTemplate(ByteStringMicro value) {
            if (value == null) {
                return clearCloudTemplate();
            }
            hasCloudTemplate = true;
            cloudTemplate_ = value;
            return this;
        }

        public Contents clearCloudTemplate() {
            hasCloudTemplate = false;
            cloudTemplate_ = ByteStringMicro.EMPTY;
            return this;
        }

        public String getAddr() {
            return addr_;
        }

        public boolean hasAddr() {
            return hasAddr;
        }

        /**
         * Null clears field 19.
         */
        public Contents setAddr(String value) {
            if (value == null) {
                return clearAddr();
            }
            hasAddr = true;
            addr_ = value;
            return this;
        }

        public Contents clearAddr() {
            hasAddr = false;
            addr_ = "";
            return this;
        }

        public String getTel() {
            return tel_;
        }

        public boolean hasTel() {
            return hasTel;
        }

        /**
         * Null clears field 20.
         */
        public Contents setTel(String value) {
            if (value == null) {
                return clearTel();
            }
            hasTel = true;
            tel_ = value;
            return this;
        }

        public Contents clearTel() {
            hasTel = false;
            tel_ = "";
            return this;
        }

        /**
         * Null when field 21 is absent.
         */
        public Show getShow() {
            return show_;
        }

        public boolean hasShow() {
            return hasShow;
        }

        /**
         * Stores the Show by reference; null clears.
         */
        public Contents setShow(Show value) {
            if (value == null) {
                return clearShow();
            }
            hasShow = true;
            show_ = value;
            return this;
        }

        public Contents clearShow() {
            hasShow = false;
            show_ = null;
            return this;
        }

        /**
         * Live list for field 22; mutations through it change this entry.
         */
        public List<String> getRecReasonList() {
            return recReason_;
        }

        public int getRecReasonCount() {
            return recReason_.size();
        }

        /**
         * Direct list index; out of range throws IndexOutOfBoundsException.
         */
        public String getRecReason(int index) {
            return recReason_.get(index);
        }

        /**
         * Replaces one existing reason; null throws instead of clearing.
         */
        public Contents setRecReason(int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            recReason_.set(index, value);
            return this;
        }

        /**
         * mergeFrom calls this once per tag 178, so entries keep wire order.
         */
        public Contents addRecReason(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (recReason_.isEmpty()) {
                recReason_ = new ArrayList<String>();
            }
            recReason_.add(value);
            return this;
        }

        /**
         * Swaps in the shared empty list.
         */
        public Contents clearRecReason() {
            recReason_ = Collections.emptyList();
            return this;
        }

        public String getStartTime() {
            return startTime_;
        }

        public boolean hasStartTime() {
            return hasStartTime;
        }

        /**
         * Null clears field 23; the text is stored without any time parsing.
         */
        public Contents setStartTime(String value) {
            if (value == null) {
                return clearStartTime();
            }
            hasStartTime = true;
            startTime_ = value;
            return this;
        }

        public Contents clearStartTime() {
            hasStartTime = false;
            startTime_ = "";
            return this;
        }

        public String getEndTime() {
            return endTime_;
        }

        public boolean hasEndTime() {
            return hasEndTime;
        }

        /**
         * Null clears field 24; no ordering against field 23 is checked.
         */
        public Contents setEndTime(String value) {
            if (value == null) {
                return clearEndTime();
            }
            hasEndTime = true;
            endTime_ = value;
            return this;
        }

        public Contents clearEndTime() {
            hasEndTime = false;
            endTime_ = "";
            return this;
        }

        /**
         * Returns the stored boolean, false by default; whether it was set is answered by
         * hasHasRtbus, not by this value.
         */
        public boolean getHasRtbus() {
            return hasRtbus_;
        }

        /**
         * Presence test for field 25.
         */
        public boolean hasHasRtbus() {
            return hasHasRtbus;
        }

        /**
         * Even false is recorded as present and written as three bytes: the two-byte tag 200 and
         * one value byte.
         */
        public Contents setHasRtbus(boolean value) {
            hasHasRtbus = true;
            hasRtbus_ = value;
            return this;
        }

        /**
         * Clears both the presence flag and the value.
         */
        public Contents clearHasRtbus() {
            hasHasRtbus = false;
            hasRtbus_ = false;
            return this;
        }

        public int getRtbusUpdateTime() {
            return rtbusUpdateTime_;
        }

        public boolean hasRtbusUpdateTime() {
            return hasRtbusUpdateTime;
        }

        /**
         * Sets field 26; any int is accepted.
         */
        public Contents setRtbusUpdateTime(int value) {
            hasRtbusUpdateTime = true;
            rtbusUpdateTime_ = value;
            return this;
        }

        public Contents clearRtbusUpdateTime() {
            hasRtbusUpdateTime = false;
            rtbusUpdateTime_ = 0;
            return this;
        }

        public String getTipRtbus() {
            return tipRtbus_;
        }

        public boolean hasTipRtbus() {
            return hasTipRtbus;
        }

        /**
         * Null clears field 27.
         */
        public Contents setTipRtbus(String value) {
            if (value == null) {
                return clearTipRtbus();
            }
            hasTipRtbus = true;
            tipRtbus_ = value;
            return this;
        }

        public Contents clearTipRtbus() {
            hasTipRtbus = false;
            tipRtbus_ = "";
            return this;
        }

        public int getKindtype() {
            return kindtype_;
        }

        public boolean hasKindtype() {
            return hasKindtype;
        }

        /**
         * Sets field 28, the highest field number in this record.
         */
        public Contents setKindtype(int value) {
            hasKindtype = true;
            kindtype_ = value;
            return this;
        }

        public Contents clearKindtype() {
            hasKindtype = false;
            kindtype_ = 0;
            return this;
        }

        /**
         * Runs each of the 28 field clears, then marks the cached size stale; nested Ext,
         * MapPoitag and Show objects are dropped, not cleared.
         */
        public final Contents clear() {
            clearName();
            clearUid();
            clearListShow();
            clearIconId();
            clearNewCatalogId();
            clearPano();
            clearIndoorPano();
            clearViewType();
            clearExt();
            clearGeo();
            clearPoiType();
            clearPoiTypeText();
            clearFatherSon();
            clearAccFlag();
            clearMapPoitag();
            clearIndoorParentUid();
            clearIndoorFloor();
            clearCloudTemplate();
            clearAddr();
            clearTel();
            clearShow();
            clearRecReason();
            clearStartTime();
            clearEndTime();
            clearHasRtbus();
            clearRtbusUpdateTime();
            clearTipRtbus();
            clearKindtype();
            cachedSize = -1;
            return this;
        }

        /**
         * No required fields.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Returns the last computed size, computing it only while it is -1.
         */
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Fields 16 to 28 have two-byte tags because their tag values exceed 127, so the same
         * value costs one byte more there. A 3-character ASCII addr in field 19 adds 2 + 1 + 3 =
         * 6, while the same string in field 1 adds 5.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getUid());
            }
            if (hasListShow()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getListShow());
            }
            if (hasIconId()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getIconId());
            }
            if (hasNewCatalogId()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getNewCatalogId());
            }
            if (hasPano()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getPano());
            }
            if (hasIndoorPano()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getIndoorPano());
            }
            if (hasViewType()) {
                size += CodedOutputStreamMicro.computeInt32Size(8, getViewType());
            }
            // Calls Ext's getSerializedSize through computeMessageSize, which also refreshes the
            // cached sizes inside Ext for the write pass.
            if (hasExt()) {
                size += CodedOutputStreamMicro.computeMessageSize(9, getExt());
            }
            if (hasGeo()) {
                size += CodedOutputStreamMicro.computeStringSize(10, getGeo());
            }
            if (hasPoiType()) {
                size += CodedOutputStreamMicro.computeInt32Size(11, getPoiType());
            }
            if (hasPoiTypeText()) {
                size += CodedOutputStreamMicro.computeStringSize(12, getPoiTypeText());
            }
            if (hasFatherSon()) {
                size += CodedOutputStreamMicro.computeInt32Size(13, getFatherSon());
            }
            if (hasAccFlag()) {
                size += CodedOutputStreamMicro.computeInt32Size(14, getAccFlag());
            }
            if (hasMapPoitag()) {
                size += CodedOutputStreamMicro.computeMessageSize(15, getMapPoitag());
            }
            if (hasIndoorParentUid()) {
                size += CodedOutputStreamMicro.computeStringSize(16, getIndoorParentUid());
            }
            if (hasIndoorFloor()) {
                size += CodedOutputStreamMicro.computeStringSize(17, getIndoorFloor());
            }
            if (hasCloudTemplate()) {
                size += CodedOutputStreamMicro.computeBytesSize(18, getCloudTemplate());
            }
            if (hasAddr()) {
                size += CodedOutputStreamMicro.computeStringSize(19, getAddr());
            }
            if (hasTel()) {
                size += CodedOutputStreamMicro.computeStringSize(20, getTel());
            }
            if (hasShow()) {
                size += CodedOutputStreamMicro.computeMessageSize(21, getShow());
            }
            // Each reason is its own tagged record. Three reasons of 4 ASCII bytes add 3 × (2 + 1
            // + 4) = 21.
            for (String element : getRecReasonList()) {
                size += CodedOutputStreamMicro.computeStringSize(22, element);
            }
            if (hasStartTime()) {
                size += CodedOutputStreamMicro.computeStringSize(23, getStartTime());
            }
            if (hasEndTime()) {
                size += CodedOutputStreamMicro.computeStringSize(24, getEndTime());
            }
            // Bool fields cost the tag plus one byte; with the two-byte tag of field 25 that is 3.
            if (hasHasRtbus()) {
                size += CodedOutputStreamMicro.computeBoolSize(25, getHasRtbus());
            }
            if (hasRtbusUpdateTime()) {
                size += CodedOutputStreamMicro.computeInt32Size(26, getRtbusUpdateTime());
            }
            if (hasTipRtbus()) {
                size += CodedOutputStreamMicro.computeStringSize(27, getTipRtbus());
            }
            if (hasKindtype()) {
                size += CodedOutputStreamMicro.computeInt32Size(28, getKindtype());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Writes in field order 1 to 28 under the same conditions as the size pass; any change to
         * one method must be made in the other.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.writeString(1, getName());
            }
            if (hasUid()) {
                output.writeString(2, getUid());
            }
            if (hasListShow()) {
                output.writeInt32(3, getListShow());
            }
            if (hasIconId()) {
                output.writeInt32(4, getIconId());
            }
            if (hasNewCatalogId()) {
                output.writeString(5, getNewCatalogId());
            }
            if (hasPano()) {
                output.writeInt32(6, getPano());
            }
            if (hasIndoorPano()) {
                output.writeString(7, getIndoorPano());
            }
            if (hasViewType()) {
                output.writeInt32(8, getViewType());
            }
            if (hasExt()) {
                output.writeMessage(9, getExt());
            }
            if (hasGeo()) {
                output.writeString(10, getGeo());
            }
            if (hasPoiType()) {
                output.writeInt32(11, getPoiType());
            }
            if (hasPoiTypeText()) {
                output.writeString(12, getPoiTypeText());
            }
            if (hasFatherSon()) {
                output.writeInt32(13, getFatherSon());
            }
            if (hasAccFlag()) {
                output.writeInt32(14, getAccFlag());
            }
            if (hasMapPoitag()) {
                output.writeMessage(15, getMapPoitag());
            }
            if (hasIndoorParentUid()) {
                output.writeString(16, getIndoorParentUid());
            }
            if (hasIndoorFloor()) {
                output.writeString(17, getIndoorFloor());
            }
            if (hasCloudTemplate()) {
                output.writeBytes(18, getCloudTemplate());
            }
            if (hasAddr()) {
                output.writeString(19, getAddr());
            }
            if (hasTel()) {
                output.writeString(20, getTel());
            }
            if (hasShow()) {
                output.writeMessage(21, getShow());
            }
            // Writes each reason under field 22, in list order.
            for (String element : getRecReasonList()) {
                output.writeString(22, element);
            }
            if (hasStartTime()) {
                output.writeString(23, getStartTime());
            }
            if (hasEndTime()) {
                output.writeString(24, getEndTime());
            }
            if (hasHasRtbus()) {
                output.writeBool(25, getHasRtbus());
            }
            if (hasRtbusUpdateTime()) {
                output.writeInt32(26, getRtbusUpdateTime());
            }
            if (hasTipRtbus()) {
                output.writeString(27, getTipRtbus());
            }
            if (hasKindtype()) {
                output.writeInt32(28, getKindtype());
            }
        }

        /**
         * Tag values follow (field << 3) | wire type: strings, bytes and messages end in 2, and
         * int32 and bool in 0. So 24 is field 3 as a varint and 74 is field 9 as a message.
         */
        @Override
        public Contents mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 = (1 << 3) | 2; a later occurrence overwrites the name.
                    case 10: {
                        setName(input.readString());
                        break;
                    }
                    case 18: {
                        setUid(input.readString());
                        break;
                    }
                    // 24 = (3 << 3) | 0, read as int32.
                    case 24: {
                        setListShow(input.readInt32());
                        break;
                    }
                    // 32 = (4 << 3) | 0.
                    case 32: {
                        setIconId(input.readInt32());
                        break;
                    }
                    case 42: {
                        setNewCatalogId(input.readString());
                        break;
                    }
                    // 48 = (6 << 3) | 0.
                    case 48: {
                        setPano(input.readInt32());
                        break;
                    }
                    case 58: {
                        setIndoorPano(input.readString());
                        break;
                    }
                    // 64 = (8 << 3) | 0.
                    case 64: {
                        setViewType(input.readInt32());
                        break;
                    }
                    // 74 = (9 << 3) | 2. A new Ext is parsed and installed, replacing any earlier
                    // one instead of merging into it.
                    case 74: {
                        Ext value = new Ext();
                        input.readMessage(value);
                        setExt(value);
                        break;
                    }
                    case 82: {
                        setGeo(input.readString());
                        break;
                    }
                    // 88 = (11 << 3) | 0.
                    case 88: {
                        setPoiType(input.readInt32());
                        break;
                    }
                    case 98: {
                        setPoiTypeText(input.readString());
                        break;
                    }
                    // 104 = (13 << 3) | 0.
                    case 104: {
                        setFatherSon(input.readInt32());
                        break;
                    }
                    // 112 = (14 << 3) | 0.
                    case 112: {
                        setAccFlag(input.readInt32());
                        break;
                    }
                    // 122 = (15 << 3) | 2, the last message field whose tag still fits in one
                    // byte.
                    case 122: {
                        MapPoitag value = new MapPoitag();
                        input.readMessage(value);
                        setMapPoitag(value);
                        break;
                    }
                    // 130 = (16 << 3) | 2. It is the first tag here that takes two bytes on the
                    // wire; readTag still returns the decoded int.
                    case 130: {
                        setIndoorParentUid(input.readString());
                        break;
                    }
                    case 138: {
                        setIndoorFloor(input.readString());
                        break;
                    }
                    // 146 = (18 << 3) | 2; the payload is kept as raw bytes.
                    case 146: {
                        setCloudTemplate(input.readBytes());
                        break;
                    }
                    case 154: {
                        setAddr(input.readString());
                        break;
                    }
                    case 162: {
                        setTel(input.readString());
                        break;
                    }
                    // 170 = (21 << 3) | 2; a new Show replaces any earlier one.
                    case 170: {
                        Show value = new Show();
                        input.readMessage(value);
                        setShow(value);
                        break;
                    }
                    // 178 = (22 << 3) | 2; each occurrence appends one string.
                    case 178: {
                        addRecReason(input.readString());
                        break;
                    }
                    case 186: {
                        setStartTime(input.readString());
                        break;
                    }
                    case 194: {
                        setEndTime(input.readString());
                        break;
                    }
                    // 200 = (25 << 3) | 0. readBool treats any nonzero varint as true.
                    case 200: {
                        setHasRtbus(input.readBool());
                        break;
                    }
                    // 208 = (26 << 3) | 0.
                    case 208: {
                        setRtbusUpdateTime(input.readInt32());
                        break;
                    }
                    // 218 = (27 << 3) | 2.
                    case 218: {
                        setTipRtbus(input.readString());
                        break;
                    }
                    // 224 = (28 << 3) | 0.
                    case 224: {
                        setKindtype(input.readInt32());
                        break;
                    }
                    // Unknown fields, including any beyond 28, are skipped and lost; a false
                    // return ends the entry.
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Two-field wrapper inside Contents field 9: an optional DetailInfo message in field 1 and
         * an optional string in field 2.
         */
        public static final class Ext extends MessageMicro {
            public static final int DETAIL_INFO_FIELD_NUMBER = 1;
            public static final int SRC_NAME_FIELD_NUMBER = 2;
            /**
             * Stale while -1.
             */
            private int cachedSize = -1;
            private boolean hasDetailInfo;
            /**
             * Null until set or parsed.
             */
            private DetailInfo detailInfo_ = null;
            private boolean hasSrcName;
            private String srcName_ = "";

            public static Ext parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Ext) new Ext().mergeFrom(data);
            }

            public static Ext parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (Ext) new Ext().mergeFrom(data, off, len);
            }

            public static Ext parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static Ext parseFrom(CodedInputStreamMicro input) throws IOException {
                return new Ext().mergeFrom(input);
            }

            /**
             * Null when field 1 is absent; check hasDetailInfo first.
             */
            public DetailInfo getDetailInfo() {
                return detailInfo_;
            }

            public boolean hasDetailInfo() {
                return hasDetailInfo;
            }

            /**
             * Stores the DetailInfo by reference; null clears.
             */
            public Ext setDetailInfo(DetailInfo value) {
                if (value == null) {
                    return clearDetailInfo();
                }
                hasDetailInfo = true;
                detailInfo_ = value;
                return this;
            }

            public Ext clearDetailInfo() {
                hasDetailInfo = false;
                detailInfo_ = null;
                return this;
            }

            public String getSrcName() {
                return srcName_;
            }

            public boolean hasSrcName() {
                return hasSrcName;
            }

            /**
             * Null clears field 2; "" is kept as present.
             */
            public Ext setSrcName(String value) {
                if (value == null) {
                    return clearSrcName();
                }
                hasSrcName = true;
                srcName_ = value;
                return this;
            }

            public Ext clearSrcName() {
                hasSrcName = false;
                srcName_ = "";
                return this;
            }

            /**
             * Clears both fields and invalidates the cached size.
             */
            public final Ext clear() {
                clearDetailInfo();
                clearSrcName();
                cachedSize = -1;
                return this;
            }

            /**
             * No required fields.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Computes only while the cache holds -1.
             */
            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            /**
             * With only srcName "abc" present the size is 1 + 1 + 3 = 5. An attached DetailInfo
             * with no fields set still adds 2 bytes (tag and zero length).
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasDetailInfo()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, getDetailInfo());
                }
                if (hasSrcName()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getSrcName());
                }
                cachedSize = size;
                return size;
            }

            /**
             * Writes the detail record before the string, matching field order.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDetailInfo()) {
                    output.writeMessage(1, getDetailInfo());
                }
                if (hasSrcName()) {
                    output.writeString(2, getSrcName());
                }
            }

            /**
             * Parses fields 1 and 2 and skips anything else.
             */
            @Override
            public Ext mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // 10 = (1 << 3) | 2. A fresh DetailInfo is parsed over its slice and
                        // replaces any earlier one.
                        case 10: {
                            DetailInfo value = new DetailInfo();
                            input.readMessage(value);
                            setDetailInfo(value);
                            break;
                        }
                        // 18 = (2 << 3) | 2 for the string.
                        case 18: {
                            setSrcName(input.readString());
                            break;
                        }
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            /**
             * Twenty-four optional fields numbered 1 to 24: strings, int32s, one bool, one
             * repeated string list and six nested messages. Values such as rating, price and
             * comment count are held as strings here, so this class does no numeric parsing.
             */
            public static final class DetailInfo extends MessageMicro {
                public static final int OVERALL_RATING_FIELD_NUMBER = 1;
                public static final int PRICE_FIELD_NUMBER = 2;
                public static final int IMAGE_FIELD_NUMBER = 3;
                public static final int COMMENT_NUM_FIELD_NUMBER = 4;
                public static final int PRICE_TEXT_FIELD_NUMBER = 5;
                public static final int TAG_FIELD_NUMBER = 6;
                public static final int PREMIUM_FLAG_FIELD_NUMBER = 7;
                public static final int GROUPON_FLAG_FIELD_NUMBER = 8;
                public static final int MOVIE_FLAG_FIELD_NUMBER = 9;
                public static final int SHOW_INFO_FIELD_NUMBER = 10;
                public static final int DISCOUNT_TOTAL_FIELD_NUMBER = 11;
                public static final int PREMIUM_INFO_FIELD_NUMBER = 12;
                public static final int GROUPON_TOTAL_FIELD_NUMBER = 13;
                public static final int GROUPON_INFO_FIELD_NUMBER = 14;
                public static final int FLAG_FIELD_NUMBER = 15;
                public static final int ORIL_INFO_FIELD_NUMBER = 16;
                public static final int BOOK_INFO_FIELD_NUMBER = 17;
                public static final int MOVIE_FILM_COUNT_FIELD_NUMBER = 18;
                public static final int WAP_BOOKABLE_FIELD_NUMBER = 19;
                public static final int GRADE_FIELD_NUMBER = 20;
                public static final int DISCOUNT_FIELD_NUMBER = 21;
                public static final int FLAG_ON_LEFT_FIELD_NUMBER = 22;
                public static final int MEISHIPAIHAO_FIELD_NUMBER = 23;
                public static final int MARKETBIZ_FIELD_NUMBER = 24;
                /**
                 * -1 until computed.
                 */
                private int cachedSize = -1;
                private boolean hasOverallRating;
                /**
                 * String fields default to "" and int32 fields to 0; presence lives in the has
                 * flags.
                 */
                private String overallRating_ = "";
                private boolean hasPrice;
                private String price_ = "";
                private boolean hasImage;
                private String image_ = "";
                private boolean hasCommentNum;
                private String commentNum_ = "";
                private boolean hasPriceText;
                private String priceText_ = "";
                private boolean hasTag;
                private String tag_ = "";
                private boolean hasPremiumFlag;
                private int premiumFlag_ = 0;
                private boolean hasGrouponFlag;
                private int grouponFlag_ = 0;
                private boolean hasMovieFlag;
                private int movieFlag_ = 0;
                private boolean hasShowInfo;
                /**
                 * Field 10's boolean value, false by default; hasShowInfo says whether it was set.
                 */
                private boolean showInfo_ = false;
                private boolean hasDiscountTotal;
                private int discountTotal_ = 0;
                private boolean hasPremiumInfo;
                private PremiumInfo premiumInfo_ = null;
                private boolean hasGrouponTotal;
                private int grouponTotal_ = 0;
                private boolean hasGrouponInfo;
                private GrouponInfo grouponInfo_ = null;
                /**
                 * Repeated strings for field 15; immutable and empty until the first addFlag.
                 */
                private List<String> flag_ = Collections.emptyList();
                private boolean hasOrilInfo;
                private OrilInfo orilInfo_ = null;
                private boolean hasBookInfo;
                private BookInfo bookInfo_ = null;
                private boolean hasMovieFilmCount;
                private int movieFilmCount_ = 0;
                private boolean hasWapBookable;
                private String wapBookable_ = "";
                private boolean hasGrade;
                private String grade_ = "";
                private boolean hasDiscount;
                private String discount_ = "";
                private boolean hasFlagOnLeft;
                private String flagOnLeft_ = "";
                private boolean hasMeishipaihao;
                private Meishipaihao meishipaihao_ = null;
                private boolean hasMarketbiz;
                private Marketbiz marketbiz_ = null;

                /**
                 * Parses one DetailInfo from a full array.
                 */
                public static DetailInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                    return (DetailInfo) new DetailInfo().mergeFrom(data);
                }

                public static DetailInfo parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                    return (DetailInfo) new DetailInfo().mergeFrom(data, off, len);
                }

                public static DetailInfo parseFrom(InputStream is) throws IOException {
                    return parseFrom(CodedInputStreamMicro.newInstance(is));
                }

                public static DetailInfo parseFrom(CodedInputStreamMicro input) throws IOException {
                    return new DetailInfo().mergeFrom(input);
                }

                /**
                 * Returns "" when unset; the rating is kept as text.
                 */
                public String getOverallRating() {
                    return overallRating_;
                }

                public boolean hasOverallRating() {
                    return hasOverallRating;
                }

                /**
                 * Null clears; any text is accepted, numeric or not.
                 */
                public DetailInfo setOverallRating(String value) {
                    if (value == null) {
                        return clearOverallRating();
                    }
                    hasOverallRating = true;
                    overallRating_ = value;
                    return this;
                }

                public DetailInfo clearOverallRating() {
                    hasOverallRating = false;
                    overallRating_ = "";
                    return this;
                }

                public String getPrice() {
                    return price_;
                }

                public boolean hasPrice() {
                    return hasPrice;
                }

                /**
                 * Stores the price text for field 2; null clears.
                 */
                public DetailInfo setPrice(String value) {
                    if (value == null) {
                        return clearPrice();
                    }
                    hasPrice = true;
                    price_ = value;
                    return this;
                }

                public DetailInfo clearPrice() {
                    hasPrice = false;
                    price_ = "";
                    return this;
                }

                public String getImage() {
                    return image_;
                }

                public boolean hasImage() {
                    return hasImage;
                }

                /**
                 * Null clears field 3.
                 */
                public DetailInfo setImage(String value) {
                    if (value == null) {
                        return clearImage();
                    }
                    hasImage = true;
                    image_ = value;
                    return this;
                }

                public DetailInfo clearImage() {
                    hasImage = false;
                    image_ = "";
                    return this;
                }

                public String getCommentNum() {
                    return commentNum_;
                }

                public boolean hasCommentNum() {
                    return hasCommentNum;
                }

                /**
                 * Stores field 4 as text, so no range check applies.
                 */
                public DetailInfo setCommentNum(String value) {
                    if (value == null) {
                        return clearCommentNum();
                    }
                    hasCommentNum = true;
                    commentNum_ = value;
                    return this;
                }

                public DetailInfo clearCommentNum() {
                    hasCommentNum = false;
                    commentNum_ = "";
                    return this;
                }

                public String getPriceText() {
                    return priceText_;
                }

                public boolean hasPriceText() {
                    return hasPriceText;
                }

                /**
                 * Null clears field 5.
                 */
                public DetailInfo setPriceText(String value) {
                    if (value == null) {
                        return clearPriceText();
                    }
                    hasPriceText = true;
                    priceText_ = value;
                    return this;
                }

                public DetailInfo clearPriceText() {
                    hasPriceText = false;
                    priceText_ = "";
                    return this;
                }

                public String getTag() {
                    return tag_;
                }

                public boolean hasTag() {
                    return hasTag;
                }

                /**
                 * Null clears field 6.
                 */
                public DetailInfo setTag(String value) {
                    if (value == null) {
                        return clearTag();
                    }
                    hasTag = true;
                    tag_ = value;
                    return this;
                }

                public DetailInfo clearTag() {
                    hasTag = false;
                    tag_ = "";
                    return this;
                }

                public int getPremiumFlag() {
                    return premiumFlag_;
                }

                public boolean hasPremiumFlag() {
                    return hasPremiumFlag;
                }

                /**
                 * Marks field 7 present for any int, 0 included.
                 */
                public DetailInfo setPremiumFlag(int value) {
                    hasPremiumFlag = true;
                    premiumFlag_ = value;
                    return this;
                }

                public DetailInfo clearPremiumFlag() {
                    hasPremiumFlag = false;
                    premiumFlag_ = 0;
                    return this;
                }

                public int getGrouponFlag() {
                    return grouponFlag_;
                }

                public boolean hasGrouponFlag() {
                    return hasGrouponFlag;
                }

                /**
                 * Sets field 8.
                 */
                public DetailInfo setGrouponFlag(int value) {
                    hasGrouponFlag = true;
                    grouponFlag_ = value;
                    return this;
                }

                public DetailInfo clearGrouponFlag() {
                    hasGrouponFlag = false;
                    grouponFlag_ = 0;
                    return this;
                }

                public int getMovieFlag() {
                    return movieFlag_;
                }

                public boolean hasMovieFlag() {
                    return hasMovieFlag;
                }

                /**
                 * Sets field 9.
                 */
                public DetailInfo setMovieFlag(int value) {
                    hasMovieFlag = true;
                    movieFlag_ = value;
                    return this;
                }

                public DetailInfo clearMovieFlag() {
                    hasMovieFlag = false;
                    movieFlag_ = 0;
                    return this;
                }

                /**
                 * Returns the value, false when unset; use hasShowInfo for presence.
                 */
                public boolean getShowInfo() {
                    return showInfo_;
                }

                public boolean hasShowInfo() {
                    return hasShowInfo;
                }

                /**
                 * Even false is stored as present and written as two bytes, tag 80 and 0.
                 */
                public DetailInfo setShowInfo(boolean value) {
                    hasShowInfo = true;
                    showInfo_ = value;
                    return this;
                }

                public DetailInfo clearShowInfo() {
                    hasShowInfo = false;
                    showInfo_ = false;
                    return this;
                }

                public int getDiscountTotal() {
                    return discountTotal_;
                }

                public boolean hasDiscountTotal() {
                    return hasDiscountTotal;
                }

                /**
                 * Sets field 11; any int is accepted.
                 */
                public DetailInfo setDiscountTotal(int value) {
                    hasDiscountTotal = true;
                    discountTotal_ = value;
                    return this;
                }

                public DetailInfo clearDiscountTotal() {
                    hasDiscountTotal = false;
                    discountTotal_ = 0;
                    return this;
                }

                /**
                 * Null when field 12 is absent.
                 */
                public PremiumInfo getPremiumInfo() {
                    return premiumInfo_;
                }

                public boolean hasPremiumInfo() {
                    return hasPremiumInfo;
                }

                /**
                 * Stores by reference; null clears.
                 */
                public DetailInfo setPremiumInfo(PremiumInfo value) {
                    if (value == null) {
                        return clearPremiumInfo();
                    }
                    hasPremiumInfo = true;
                    premiumInfo_ = value;
                    return this;
                }

                public DetailInfo clearPremiumInfo() {
                    hasPremiumInfo = false;
                    premiumInfo_ = null;
                    return this;
                }

                public int getGrouponTotal() {
                    return grouponTotal_;
                }

                public boolean hasGrouponTotal() {
                    return hasGrouponTotal;
                }

                /**
                 * Sets field 13; no relation to the GrouponInfo record is enforced.
                 */
                public DetailInfo setGrouponTotal(int value) {
                    hasGrouponTotal = true;
                    grouponTotal_ = value;
                    return this;
                }

                public DetailInfo clearGrouponTotal() {
                    hasGrouponTotal = false;
                    grouponTotal_ = 0;
                    return this;
                }

                /**
                 * Null when field 14 is absent.
                 */
                public GrouponInfo getGrouponInfo() {
                    return grouponInfo_;
                }

                public boolean hasGrouponInfo() {
                    return hasGrouponInfo;
                }

                /**
                 * Stores by reference; null clears.
                 */
                public DetailInfo setGrouponInfo(GrouponInfo value) {
                    if (value == null) {
                        return clearGrouponInfo();
                    }
                    hasGrouponInfo = true;
                    grouponInfo_ = value;
                    return this;
                }

                public DetailInfo clearGrouponInfo() {
                    hasGrouponInfo = false;
                    grouponInfo_ = null;
                    return this;
                }

                /**
                 * Live list for field 15.
                 */
                public List<String> getFlagList() {
                    return flag_;
                }

                public int getFlagCount() {
                    return flag_.size();
                }

                /**
                 * Direct index; out of range throws.
                 */
                public String getFlag(int index) {
                    return flag_.get(index);
                }

                /**
                 * Replaces an existing flag; null throws.
                 */
                public DetailInfo setFlag(int index, String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    flag_.set(index, value);
                    return this;
                }

                /**
                 * Appends one flag, allocating the ArrayList on the first call.
                 */
                public DetailInfo addFlag(String value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    if (flag_.isEmpty()) {
                        flag_ = new ArrayList<String>();
                    }
                    flag_.add(value);
                    return this;
                }

                /**
                 * Swaps back the shared empty list.
                 */
                public DetailInfo clearFlag() {
                    flag_ = Collections.emptyList();
                    return this;
                }

                /**
                 * Null when field 16 is absent.
                 */
                public OrilInfo getOrilInfo() {
                    return orilInfo_;
                }

                public boolean hasOrilInfo() {
                    return hasOrilInfo;
                }

                /**
                 * Null clears; otherwise the OrilInfo is stored by reference.
                 */
                public DetailInfo setOrilInfo(OrilInfo value) {
                    if (value == null) {
                        return clearOrilInfo();
                    }
                    hasOrilInfo = true;
                    orilInfo_ = value;
                    return this;
                }

                public DetailInfo clearOrilInfo() {
                    hasOrilInfo = false;
                    orilInfo_ = null;
                    return this;
                }

                /**
                 * Null when field 17 is absent.
                 */
                public BookInfo getBookInfo() {
                    return bookInfo_;
                }

                public boolean hasBookInfo() {
                    return hasBookInfo;
                }

                /**
                 * Null clears field 17.
                 */
                public DetailInfo setBookInfo(BookInfo value) {
                    if (value == null) {
                        return clearBookInfo();
                    }
                    hasBookInfo = true;
                    bookInfo_ = value;
                    return this;
                }

                public DetailInfo clearBookInfo() {
                    hasBookInfo = false;
                    bookInfo_ = null;
                    return this;
                }

                public int getMovieFilmCount() {
                    return movieFilmCount_;
                }

                public boolean hasMovieFilmCount() {
                    return hasMovieFilmCount;
                }

                /**
                 * Sets field 18, whose tag takes two bytes.
                 */
                public DetailInfo setMovieFilmCount(int value) {
                    hasMovieFilmCount = true;
                    movieFilmCount_ = value;
                    return this;
                }

                public DetailInfo clearMovieFilmCount() {
                    hasMovieFilmCount = false;
                    movieFilmCount_ = 0;
                    return this;
                }

                public String getWapBookable() {
                    return wapBookable_;
                }

                public boolean hasWapBookable() {
                    return hasWapBookable;
                }

                /**
                 * Null clears field 19; the text is stored as given.
                 */
                public DetailInfo setWapBookable(String value) {
                    if (value == null) {
                        return clearWapBookable();
                    }
                    hasWapBookable = true;
                    wapBookable_ = value;
                    return this;
                }

                public DetailInfo clearWapBookable() {
                    hasWapBookable = false;
                    wapBookable_ = "";
                    return this;
                }

                public String getGrade() {
                    return grade_;
                }

                public boolean hasGrade() {
                    return hasGrade;
                }

                /**
                 * Null clears field 20.
                 */
                public DetailInfo setGrade(String value) {
                    if (value == null) {
                        return clearGrade();
                    }
                    hasGrade = true;
                    grade_ = value;
                    return this;
                }

                public DetailInfo clearGrade() {
                    hasGrade = false;
                    grade_ = "";
                    return this;
                }

                public String getDiscount() {
                    return discount_;
                }

                public boolean hasDiscount() {
                    return hasDiscount;
                }

                /**
                 * Null clears field 21.
                 */
                public DetailInfo setDiscount(String value) {
                    if (value == null) {
                        return clearDiscount();
                    }
                    hasDiscount = true;
                    discount_ = value;
                    return this;
                }

                public DetailInfo clearDiscount() {
                    hasDiscount = false;
                    discount_ = "";
                    return this;
                }

                public String getFlagOnLeft() {
                    return flagOnLeft_;
                }

                public boolean hasFlagOnLeft() {
                    return hasFlagOnLeft;
                }

                /**
                 * Null clears field 22.
                 */
                public DetailInfo setFlagOnLeft(String value) {
                    if (value == null) {
                        return clearFlagOnLeft();
                    }
                    hasFlagOnLeft = true;
                    flagOnLeft_ = value;
                    return this;
                }

                public DetailInfo clearFlagOnLeft() {
                    hasFlagOnLeft = false;
                    flagOnLeft_ = "";
                    return this;
                }

                /**
                 * Null when field 23 is absent.
                 */
                public Meishipaihao getMeishipaihao() {
                    return meishipaihao_;
                }

                public boolean hasMeishipaihao() {
                    return hasMeishipaihao;
                }

                /**
                 * Stores by reference; null clears.
                 */
                public DetailInfo setMeishipaihao(Meishipaihao value) {
                    if (value == null) {
                        return clearMeishipaihao();
                    }
                    hasMeishipaihao = true;
                    meishipaihao_ = value;
                    return this;
                }

                public DetailInfo clearMeishipaihao() {
                    hasMeishipaihao = false;
                    meishipaihao_ = null;
                    return this;
                }

                /**
                 * Null when field 24 is absent.
                 */
                public Marketbiz getMarketbiz() {
                    return marketbiz_;
                }

                public boolean hasMarketbiz() {
                    return hasMarketbiz;
                }

                /**
                 * Stores by reference; null clears.
                 */
                public DetailInfo setMarketbiz(Marketbiz value) {
                    if (value == null) {
                        return clearMarketbiz();
                    }
                    hasMarketbiz = true;
                    marketbiz_ = value;
                    return this;
                }

                public DetailInfo clearMarketbiz() {
                    hasMarketbiz = false;
                    marketbiz_ = null;
                    return this;
                }

                /**
                 * Clears all 24 fields and invalidates the cache. Nested records are dropped, not
                 * cleared.
                 */
                public final DetailInfo clear() {
                    clearOverallRating();
                    clearPrice();
                    clearImage();
                    clearCommentNum();
                    clearPriceText();
                    clearTag();
                    clearPremiumFlag();
                    clearGrouponFlag();
                    clearMovieFlag();
                    clearShowInfo();
                    clearDiscountTotal();
                    clearPremiumInfo();
                    clearGrouponTotal();
                    clearGrouponInfo();
                    clearFlag();
                    clearOrilInfo();
                    clearBookInfo();
                    clearMovieFilmCount();
                    clearWapBookable();
                    clearGrade();
                    clearDiscount();
                    clearFlagOnLeft();
                    clearMeishipaihao();
                    clearMarketbiz();
                    cachedSize = -1;
                    return this;
                }

                /**
                 * No required fields.
                 */
                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Returns the cached size unless it is still -1.
                 */
                @Override
                public int getCachedSize() {
                    if (cachedSize < 0) {
                        getSerializedSize();
                    }
                    return cachedSize;
                }

                /**
                 * Fields 1 to 15 take one-byte tags and 16 to 24 take two-byte tags. Example:
                 * price "12" in field 2 adds 1 + 1 + 2 = 4, while grade "12" in field 20 adds 2 +
                 * 1 + 2 = 5.
                 */
                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasOverallRating()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getOverallRating());
                    }
                    if (hasPrice()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getPrice());
                    }
                    if (hasImage()) {
                        size += CodedOutputStreamMicro.computeStringSize(3, getImage());
                    }
                    if (hasCommentNum()) {
                        size += CodedOutputStreamMicro.computeStringSize(4, getCommentNum());
                    }
                    if (hasPriceText()) {
                        size += CodedOutputStreamMicro.computeStringSize(5, getPriceText());
                    }
                    if (hasTag()) {
                        size += CodedOutputStreamMicro.computeStringSize(6, getTag());
                    }
                    if (hasPremiumFlag()) {
                        size += CodedOutputStreamMicro.computeInt32Size(7, getPremiumFlag());
                    }
                    if (hasGrouponFlag()) {
                        size += CodedOutputStreamMicro.computeInt32Size(8, getGrouponFlag());
                    }
                    if (hasMovieFlag()) {
                        size += CodedOutputStreamMicro.computeInt32Size(9, getMovieFlag());
                    }
                    // A bool adds two bytes here, since field 10's tag fits in one byte.
                    if (hasShowInfo()) {
                        size += CodedOutputStreamMicro.computeBoolSize(10, getShowInfo());
                    }
                    if (hasDiscountTotal()) {
                        size += CodedOutputStreamMicro.computeInt32Size(11, getDiscountTotal());
                    }
                    if (hasPremiumInfo()) {
                        size += CodedOutputStreamMicro.computeMessageSize(12, getPremiumInfo());
                    }
                    if (hasGrouponTotal()) {
                        size += CodedOutputStreamMicro.computeInt32Size(13, getGrouponTotal());
                    }
                    if (hasGrouponInfo()) {
                        size += CodedOutputStreamMicro.computeMessageSize(14, getGrouponInfo());
                    }
                    // Field 15 still has a one-byte tag (122), so a flag "ab" adds 1 + 1 + 2 = 4.
                    for (String element : getFlagList()) {
                        size += CodedOutputStreamMicro.computeStringSize(15, element);
                    }
                    if (hasOrilInfo()) {
                        size += CodedOutputStreamMicro.computeMessageSize(16, getOrilInfo());
                    }
                    if (hasBookInfo()) {
                        size += CodedOutputStreamMicro.computeMessageSize(17, getBookInfo());
                    }
                    if (hasMovieFilmCount()) {
                        size += CodedOutputStreamMicro.computeInt32Size(18, getMovieFilmCount());
                    }
                    if (hasWapBookable()) {
                        size += CodedOutputStreamMicro.computeStringSize(19, getWapBookable());
                    }
                    if (hasGrade()) {
                        size += CodedOutputStreamMicro.computeStringSize(20, getGrade());
                    }
                    if (hasDiscount()) {
                        size += CodedOutputStreamMicro.computeStringSize(21, getDiscount());
                    }
                    if (hasFlagOnLeft()) {
                        size += CodedOutputStreamMicro.computeStringSize(22, getFlagOnLeft());
                    }
                    if (hasMeishipaihao()) {
                        size += CodedOutputStreamMicro.computeMessageSize(23, getMeishipaihao());
                    }
                    if (hasMarketbiz()) {
                        size += CodedOutputStreamMicro.computeMessageSize(24, getMarketbiz());
                    }
                    cachedSize = size;
                    return size;
                }

                /**
                 * Writes fields 1 to 24 in order, under the same presence conditions as the size
                 * pass.
                 */
                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasOverallRating()) {
                        output.writeString(1, getOverallRating());
                    }
                    if (hasPrice()) {
                        output.writeString(2, getPrice());
                    }
                    if (hasImage()) {
                        output.writeString(3, getImage());
                    }
                    if (hasCommentNum()) {
                        output.writeString(4, getCommentNum());
                    }
                    if (hasPriceText()) {
                        output.writeString(5, getPriceText());
                    }
                    if (hasTag()) {
                        output.writeString(6, getTag());
                    }
                    if (hasPremiumFlag()) {
                        output.writeInt32(7, getPremiumFlag());
                    }
                    if (hasGrouponFlag()) {
                        output.writeInt32(8, getGrouponFlag());
                    }
                    if (hasMovieFlag()) {
                        output.writeInt32(9, getMovieFlag());
                    }
                    if (hasShowInfo()) {
                        output.writeBool(10, getShowInfo());
                    }
                    if (hasDiscountTotal()) {
                        output.writeInt32(11, getDiscountTotal());
                    }
                    if (hasPremiumInfo()) {
                        output.writeMessage(12, getPremiumInfo());
                    }
                    if (hasGrouponTotal()) {
                        output.writeInt32(13, getGrouponTotal());
                    }
                    if (hasGrouponInfo()) {
                        output.writeMessage(14, getGrouponInfo());
                    }
                    // Writes one tagged record per flag, in list order.
                    for (String element : getFlagList()) {
                        output.writeString(15, element);
                    }
                    if (hasOrilInfo()) {
                        output.writeMessage(16, getOrilInfo());
                    }
                    if (hasBookInfo()) {
                        output.writeMessage(17, getBookInfo());
                    }
                    if (hasMovieFilmCount()) {
                        output.writeInt32(18, getMovieFilmCount());
                    }
                    if (hasWapBookable()) {
                        output.writeString(19, getWapBookable());
                    }
                    if (hasGrade()) {
                        output.writeString(20, getGrade());
                    }
                    if (hasDiscount()) {
                        output.writeString(21, getDiscount());
                    }
                    if (hasFlagOnLeft()) {
                        output.writeString(22, getFlagOnLeft());
                    }
                    if (hasMeishipaihao()) {
                        output.writeMessage(23, getMeishipaihao());
                    }
                    if (hasMarketbiz()) {
                        output.writeMessage(24, getMarketbiz());
                    }
                }

                /**
                 * Tag loop for 24 fields. Varint tags are multiples of 8, while string and message
                 * tags are 2 above a multiple of 8.
                 */
                @Override
                public DetailInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // 10 = (1 << 3) | 2.
                            case 10: {
                                setOverallRating(input.readString());
                                break;
                            }
                            case 18: {
                                setPrice(input.readString());
                                break;
                            }
                            case 26: {
                                setImage(input.readString());
                                break;
                            }
                            case 34: {
                                setCommentNum(input.readString());
                                break;
                            }
                            case 42: {
                                setPriceText(input.readString());
                                break;
                            }
                            case 50: {
                                setTag(input.readString());
                                break;
                            }
                            // 56 = (7 << 3) | 0.
                            case 56: {
                                setPremiumFlag(input.readInt32());
                                break;
                            }
                            // 64 = (8 << 3) | 0.
                            case 64: {
                                setGrouponFlag(input.readInt32());
                                break;
                            }
                            // 72 = (9 << 3) | 0.
                            case 72: {
                                setMovieFlag(input.readInt32());
                                break;
                            }
                            // 80 = (10 << 3) | 0. Any nonzero varint reads as true.
                            case 80: {
                                setShowInfo(input.readBool());
                                break;
                            }
                            // 88 = (11 << 3) | 0.
                            case 88: {
                                setDiscountTotal(input.readInt32());
                                break;
                            }
                            // 98 = (12 << 3) | 2; a new PremiumInfo replaces any earlier one.
                            case 98: {
                                PremiumInfo value = new PremiumInfo();
                                input.readMessage(value);
                                setPremiumInfo(value);
                                break;
                            }
                            // 104 = (13 << 3) | 0.
                            case 104: {
                                setGrouponTotal(input.readInt32());
                                break;
                            }
                            // 114 = (14 << 3) | 2; a new GrouponInfo replaces any earlier one.
                            case 114: {
                                GrouponInfo value = new GrouponInfo();
                                input.readMessage(value);
                                setGrouponInfo(value);
                                break;
                            }
                            // 122 = (15 << 3) | 2; each occurrence appends a flag.
                            case 122: {
                                addFlag(input.readString());
                                break;
                            }
                            // 130 = (16 << 3) | 2, the first two-byte tag in this record.
                            case 130: {
                                OrilInfo value = new OrilInfo();
                                input.readMessage(value);
                                setOrilInfo(value);
                                break;
                            }
                            // 138 = (17 << 3) | 2.
                            case 138: {
                                BookInfo value = new BookInfo();
                                input.readMessage(value);
                                setBookInfo(value);
                                break;
                            }
                            // 144 = (18 << 3) | 0.
                            case 144: {
                                setMovieFilmCount(input.readInt32());
                                break;
                            }
                            // 154 = (19 << 3) | 2.
                            case 154: {
                                setWapBookable(input.readString());
                                break;
                            }
                            case 162: {
                                setGrade(input.readString());
                                break;
                            }
                            case 170: {
                                setDiscount(input.readString());
                                break;
                            }
                            case 178: {
                                setFlagOnLeft(input.readString());
                                break;
                            }
                            // 186 = (23 << 3) | 2.
                            case 186: {
                                Meishipaihao value = new Meishipaihao();
                                input.readMessage(value);
                                setMeishipaihao(value);
                                break;
                            }
                            // 194 = (24 << 3) | 2.
                            case 194: {
                                Marketbiz value = new Marketbiz();
                                input.readMessage(value);
                                setMarketbiz(value);
                                break;
                            }
                            // Unknown fields are skipped and dropped.
                            default:
                                if (!parseUnknownField(input, tag)) {
                                    return this;
                                }
                                break;
                        }
                    }
                }

                /**
                 * Three optional nested messages, Tel, Web and Coms, in fields 1 to 3; each slot
                 * holds at most one instance.
                 */
                public static final class BookInfo extends MessageMicro {
                    public static final int TEL_FIELD_NUMBER = 1;
                    public static final int WEB_FIELD_NUMBER = 2;
                    public static final int COMS_FIELD_NUMBER = 3;
                    /**
                     * -1 until computed.
                     */
                    private int cachedSize = -1;
                    private boolean hasTel;
                    private Tel tel_ = null;
                    private boolean hasWeb;
                    private Web web_ = null;
                    private boolean hasComs;
                    private Coms coms_ = null;

                    public static BookInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                        return (BookInfo) new BookInfo().mergeFrom(data);
                    }

                    public static BookInfo parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                        return (BookInfo) new BookInfo().mergeFrom(data, off, len);
                    }

                    public static BookInfo parseFrom(InputStream is) throws IOException {
                        return parseFrom(CodedInputStreamMicro.newInstance(is));
                    }

                    public static BookInfo parseFrom(CodedInputStreamMicro input) throws IOException {
                        return new BookInfo().mergeFrom(input);
                    }

                    /**
                     * Null when field 1 is absent.
                     */
                    public Tel getTel() {
                        return tel_;
                    }

                    public boolean hasTel() {
                        return hasTel;
                    }

                    /**
                     * Stores by reference; null clears.
                     */
                    public BookInfo setTel(Tel value) {
                        if (value == null) {
                            return clearTel();
                        }
                        hasTel = true;
                        tel_ = value;
                        return this;
                    }

                    public BookInfo clearTel() {
                        hasTel = false;
                        tel_ = null;
                        return this;
                    }

                    /**
                     * Null when field 2 is absent.
                     */
                    public Web getWeb() {
                        return web_;
                    }

                    public boolean hasWeb() {
                        return hasWeb;
                    }

                    /**
                     * Null clears field 2.
                     */
                    public BookInfo setWeb(Web value) {
                        if (value == null) {
                            return clearWeb();
                        }
                        hasWeb = true;
                        web_ = value;
                        return this;
                    }

                    public BookInfo clearWeb() {
                        hasWeb = false;
                        web_ = null;
                        return this;
                    }

                    /**
                     * Null when field 3 is absent.
                     */
                    public Coms getComs() {
                        return coms_;
                    }

                    public boolean hasComs() {
                        return hasComs;
                    }

                    /**
                     * Null clears field 3.
                     */
                    public BookInfo setComs(Coms value) {
                        if (value == null) {
                            return clearComs();
                        }
                        hasComs = true;
                        coms_ = value;
                        return this;
                    }

                    public BookInfo clearComs() {
                        hasComs = false;
                        coms_ = null;
                        return this;
                    }

                    /**
                     * Drops all three references and invalidates the cached size.
                     */
                    public final BookInfo clear() {
                        clearTel();
                        clearWeb();
                        clearComs();
                        cachedSize = -1;
                        return this;
                    }

                    /**
                     * No required fields.
                     */
                    public final boolean isInitialized() {
                        return true;
                    }

                    /**
                     * Computes only while the cache is -1.
                     */
                    @Override
                    public int getCachedSize() {
                        if (cachedSize < 0) {
                            getSerializedSize();
                        }
                        return cachedSize;
                    }

                    /**
                     * A sum of three optional nested records; a Tel whose body is 6 bytes adds 1 +
                     * 1 + 6 = 8.
                     */
                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasTel()) {
                            size += CodedOutputStreamMicro.computeMessageSize(1, getTel());
                        }
                        if (hasWeb()) {
                            size += CodedOutputStreamMicro.computeMessageSize(2, getWeb());
                        }
                        if (hasComs()) {
                            size += CodedOutputStreamMicro.computeMessageSize(3, getComs());
                        }
                        cachedSize = size;
                        return size;
                    }

                    /**
                     * Each nested record's length prefix comes from that record's cached size,
                     * refreshed by the size pass above.
                     */
                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasTel()) {
                            output.writeMessage(1, getTel());
                        }
                        if (hasWeb()) {
                            output.writeMessage(2, getWeb());
                        }
                        if (hasComs()) {
                            output.writeMessage(3, getComs());
                        }
                    }

                    /**
                     * Each of tags 10, 18 and 26 parses a fresh nested record and replaces any
                     * earlier one.
                     */
                    @Override
                    public BookInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // 10 = (1 << 3) | 2 for Tel.
                                case 10: {
                                    Tel value = new Tel();
                                    input.readMessage(value);
                                    setTel(value);
                                    break;
                                }
                                // 18 = (2 << 3) | 2 for Web.
                                case 18: {
                                    Web value = new Web();
                                    input.readMessage(value);
                                    setWeb(value);
                                    break;
                                }
                                // 26 = (3 << 3) | 2 for Coms.
                                case 26: {
                                    Coms value = new Coms();
                                    input.readMessage(value);
                                    setComs(value);
                                    break;
                                }
                                default:
                                    if (!parseUnknownField(input, tag)) {
                                        return this;
                                    }
                                    break;
                            }
                        }
                    }

                    /**
                     * Title and content strings in fields 1 and 2 plus an int32 type in field 3.
                     */
                    public static final class Coms extends MessageMicro {
                        public static final int TITLE_FIELD_NUMBER = 1;
                        public static final int CONTENT_FIELD_NUMBER = 2;
                        public static final int TYPE_FIELD_NUMBER = 3;
                        /**
                         * Stale while -1.
                         */
                        private int cachedSize = -1;
                        private boolean hasTitle;
                        private String title_ = "";
                        private boolean hasContent;
                        private String content_ = "";
                        private boolean hasType;
                        private int type_ = 0;

                        public static Coms parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                            return (Coms) new Coms().mergeFrom(data);
                        }

                        public static Coms parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                            return (Coms) new Coms().mergeFrom(data, off, len);
                        }

                        public static Coms parseFrom(InputStream is) throws IOException {
                            return parseFrom(CodedInputStreamMicro.newInstance(is));
                        }

                        public static Coms parseFrom(CodedInputStreamMicro input) throws IOException {
                            return new Coms().mergeFrom(input);
                        }

                        /**
                         * Returns "" when unset.
                         */
                        public String getTitle() {
                            return title_;
                        }

                        public boolean hasTitle() {
                            return hasTitle;
                        }

                        /**
                         * Null clears; "" stays present.
                         */
                        public Coms setTitle(String value) {
                            if (value == null) {
                                return clearTitle();
                            }
                            hasTitle = true;
                            title_ = value;
                            return this;
                        }

                        public Coms clearTitle() {
                            hasTitle = false;
                            title_ = "";
                            return this;
                        }

                        public String getContent() {
                            return content_;
                        }

                        public boolean hasContent() {
                            return hasContent;
                        }

                        /**
                         * Null clears field 2.
                         */
                        public Coms setContent(String value) {
                            if (value == null) {
                                return clearContent();
                            }
                            hasContent = true;
                            content_ = value;
                            return this;
                        }

                        public Coms clearContent() {
                            hasContent = false;
                            content_ = "";
                            return this;
                        }

                        /**
                         * 0 when unset or set to 0; hasType tells them apart.
                         */
                        public int getType() {
                            return type_;
                        }

                        public boolean hasType() {
                            return hasType;
                        }

                        /**
                         * Marks field 3 present for any int.
                         */
                        public Coms setType(int value) {
                            hasType = true;
                            type_ = value;
                            return this;
                        }

                        public Coms clearType() {
                            hasType = false;
                            type_ = 0;
                            return this;
                        }

                        /**
                         * Clears all three fields and the cache.
                         */
                        public final Coms clear() {
                            clearTitle();
                            clearContent();
                            clearType();
                            cachedSize = -1;
                            return this;
                        }

                        /**
                         * No required fields.
                         */
                        public final boolean isInitialized() {
                            return true;
                        }

                        /**
                         * Returns the cached size once computed.
                         */
                        @Override
                        public int getCachedSize() {
                            if (cachedSize < 0) {
                                getSerializedSize();
                            }
                            return cachedSize;
                        }

                        /**
                         * Example: title "a" and type 2 give (1 + 1 + 1) + (1 + 1) = 5.
                         */
                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasTitle()) {
                                size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
                            }
                            if (hasContent()) {
                                size += CodedOutputStreamMicro.computeStringSize(2, getContent());
                            }
                            if (hasType()) {
                                size += CodedOutputStreamMicro.computeInt32Size(3, getType());
                            }
                            cachedSize = size;
                            return size;
                        }

                        /**
                         * Field order 1, 2, 3, as in the size pass.
                         */
                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasTitle()) {
                                output.writeString(1, getTitle());
                            }
                            if (hasContent()) {
                                output.writeString(2, getContent());
                            }
                            if (hasType()) {
                                output.writeInt32(3, getType());
                            }
                        }

                        /**
                         * Parses two strings and one varint; other tags are skipped.
                         */
                        @Override
                        public Coms mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10: {
                                        setTitle(input.readString());
                                        break;
                                    }
                                    case 18: {
                                        setContent(input.readString());
                                        break;
                                    }
                                    // 24 = (3 << 3) | 0 for the type.
                                    case 24: {
                                        setType(input.readInt32());
                                        break;
                                    }
                                    default:
                                        if (!parseUnknownField(input, tag)) {
                                            return this;
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    /**
                     * A title and content string pair. Web uses the same layout, so the two types
                     * share a wire format: bytes from one parse as the other.
                     */
                    public static final class Tel extends MessageMicro {
                        public static final int TITLE_FIELD_NUMBER = 1;
                        public static final int CONTENT_FIELD_NUMBER = 2;
                        /**
                         * -1 until computed.
                         */
                        private int cachedSize = -1;
                        private boolean hasTitle;
                        private String title_ = "";
                        private boolean hasContent;
                        private String content_ = "";

                        public static Tel parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                            return (Tel) new Tel().mergeFrom(data);
                        }

                        public static Tel parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                            return (Tel) new Tel().mergeFrom(data, off, len);
                        }

                        public static Tel parseFrom(InputStream is) throws IOException {
                            return parseFrom(CodedInputStreamMicro.newInstance(is));
                        }

                        public static Tel parseFrom(CodedInputStreamMicro input) throws IOException {
                            return new Tel().mergeFrom(input);
                        }

                        /**
                         * Returns "" when unset.
                         */
                        public String getTitle() {
                            return title_;
                        }

                        public boolean hasTitle() {
                            return hasTitle;
                        }

                        /**
                         * Null clears field 1.
                         */
                        public Tel setTitle(String value) {
                            if (value == null) {
                                return clearTitle();
                            }
                            hasTitle = true;
                            title_ = value;
                            return this;
                        }

                        public Tel clearTitle() {
                            hasTitle = false;
                            title_ = "";
                            return this;
                        }

                        public String getContent() {
                            return content_;
                        }

                        public boolean hasContent() {
                            return hasContent;
                        }

                        /**
                         * Null clears field 2.
                         */
                        public Tel setContent(String value) {
                            if (value == null) {
                                return clearContent();
                            }
                            hasContent = true;
                            content_ = value;
                            return this;
                        }

                        public Tel clearContent() {
                            hasContent = false;
                            content_ = "";
                            return this;
                        }

                        /**
                         * Clears both strings and the cache.
                         */
                        public final Tel clear() {
                            clearTitle();
                            clearContent();
                            cachedSize = -1;
                            return this;
                        }

                        /**
                         * No required fields.
                         */
                        public final boolean isInitialized() {
                            return true;
                        }

                        /**
                         * Computes only when the cache is -1.
                         */
                        @Override
                        public int getCachedSize() {
                            if (cachedSize < 0) {
                                getSerializedSize();
                            }
                            return cachedSize;
                        }

                        /**
                         * Example: title "ab" and content "1234" give 4 + 6 = 10.
                         */
                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasTitle()) {
                                size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
                            }
                            if (hasContent()) {
                                size += CodedOutputStreamMicro.computeStringSize(2, getContent());
                            }
                            cachedSize = size;
                            return size;
                        }

                        /**
                         * Writes title before content.
                         */
                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasTitle()) {
                                output.writeString(1, getTitle());
                            }
                            if (hasContent()) {
                                output.writeString(2, getContent());
                            }
                        }

                        /**
                         * 10 and 18 map to fields 1 and 2; other tags are skipped.
                         */
                        @Override
                        public Tel mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10: {
                                        setTitle(input.readString());
                                        break;
                                    }
                                    case 18: {
                                        setContent(input.readString());
                                        break;
                                    }
                                    default:
                                        if (!parseUnknownField(input, tag)) {
                                            return this;
                                        }
                                        break;
                                }
                            }
                        }
                    }

                    /**
                     * A title and content string pair in fields 1 and 2, encoded exactly like Tel.
                     */
                    public static final class Web extends MessageMicro {
                        public static final int TITLE_FIELD_NUMBER = 1;
                        public static final int CONTENT_FIELD_NUMBER = 2;
                        /**
                         * -1 until computed.
                         */
                        private int cachedSize = -1;
                        private boolean hasTitle;
                        private String title_ = "";
                        private boolean hasContent;
                        private String content_ = "";

                        public static Web parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                            return (Web) new Web().mergeFrom(data);
                        }

                        public static Web parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                            return (Web) new Web().mergeFrom(data, off, len);
                        }

                        public static Web parseFrom(InputStream is) throws IOException {
                            return parseFrom(CodedInputStreamMicro.newInstance(is));
                        }

                        public static Web parseFrom(CodedInputStreamMicro input) throws IOException {
                            return new Web().mergeFrom(input);
                        }

                        /**
                         * Returns "" when unset.
                         */
                        public String getTitle() {
                            return title_;
                        }

                        public boolean hasTitle() {
                            return hasTitle;
                        }

                        /**
                         * Null clears field 1.
                         */
                        public Web setTitle(String value) {
                            if (value == null) {
                                return clearTitle();
                            }
                            hasTitle = true;
                            title_ = value;
                            return this;
                        }

                        public Web clearTitle() {
                            hasTitle = false;
                            title_ = "";
                            return this;
                        }

                        public String getContent() {
                            return content_;
                        }

                        public boolean hasContent() {
                            return hasContent;
                        }

                        /**
                         * Null clears field 2.
                         */
                        public Web setContent(String value) {
                            if (value == null) {
                                return clearContent();
                            }
                            hasContent = true;
                            content_ = value;
                            return this;
                        }

                        public Web clearContent() {
                            hasContent = false;
                            content_ = "";
                            return this;
                        }

                        /**
                         * Clears both fields and the cache.
                         */
                        public final Web clear() {
                            clearTitle();
                            clearContent();
                            cachedSize = -1;
                            return this;
                        }

                        /**
                         * No required fields.
                         */
                        public final boolean isInitialized() {
                            return true;
                        }

                        /**
                         * Returns the cached size once computed.
                         */
                        @Override
                        public int getCachedSize() {
                            if (cachedSize < 0) {
                                getSerializedSize();
                            }
                            return cachedSize;
                        }

                        /**
                         * Each present string costs 2 bytes plus its UTF-8 length.
                         */
                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasTitle()) {
                                size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
                            }
                            if (hasContent()) {
                                size += CodedOutputStreamMicro.computeStringSize(2, getContent());
                            }
                            cachedSize = size;
                            return size;
                        }

                        /**
                         * Title first, then content.
                         */
                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasTitle()) {
                                output.writeString(1, getTitle());
                            }
                            if (hasContent()) {
                                output.writeString(2, getContent());
                            }
                        }

                        /**
                         * Same tag pair as Tel: 10 for the title, 18 for the content.
                         */
                        @Override
                        public Web mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10: {
                                        setTitle(input.readString());
                                        break;
                                    }
                                    case 18: {
                                        setContent(input.readString());
                                        break;
                                    }
                                    default:
                                        if (!parseUnknownField(input, tag)) {
                                            return this;
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }

                /**
                 * Three int32 values in fields 1 to 3 and four strings in fields 4 to 7. The
                 * prices here are int32, unlike the string price in DetailInfo, and their unit is
                 * not fixed by this class.
                 */
                public static final class GrouponInfo extends MessageMicro {
                    public static final int GROUPON_NUM_FIELD_NUMBER = 1;
                    public static final int GROUPON_PRICE_FIELD_NUMBER = 2;
                    public static final int REGULAR_PRICE_FIELD_NUMBER = 3;
                    public static final int GROUPON_TITLE_FIELD_NUMBER = 4;
                    public static final int GROUPON_URL_MOBILE_FIELD_NUMBER = 5;
                    public static final int GROUPON_WEBAPP_URL_FIELD_NUMBER = 6;
                    public static final int GROUPON_RESERVATION_FIELD_NUMBER = 7;
                    /**
                     * Stale while -1.
                     */
                    private int cachedSize = -1;
                    private boolean hasGrouponNum;
                    private int grouponNum_ = 0;
                    private boolean hasGrouponPrice;
                    private int grouponPrice_ = 0;
                    private boolean hasRegularPrice;
                    private int regularPrice_ = 0;
                    private boolean hasGrouponTitle;
                    private String grouponTitle_ = "";
                    private boolean hasGrouponUrlMobile;
                    private String grouponUrlMobile_ = "";
                    private boolean hasGrouponWebappUrl;
                    private String grouponWebappUrl_ = "";
                    private boolean hasGrouponReservation;
                    private String grouponReservation_ = "";

                    public static GrouponInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                        return (GrouponInfo) new GrouponInfo().mergeFrom(data);
                    }

                    public static GrouponInfo parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                        return (GrouponInfo) new GrouponInfo().mergeFrom(data, off, len);
                    }

                    public static GrouponInfo parseFrom(InputStream is) throws IOException {
                        return parseFrom(CodedInputStreamMicro.newInstance(is));
                    }

                    public static GrouponInfo parseFrom(CodedInputStreamMicro input) throws IOException {
                        return new GrouponInfo().mergeFrom(input);
                    }

                    /**
                     * 0 when unset.
                     */
                    public int getGrouponNum() {
                        return grouponNum_;
                    }

                    public boolean hasGrouponNum() {
                        return hasGrouponNum;
                    }

                    /**
                     * Marks field 1 present for any int.
                     */
                    public GrouponInfo setGrouponNum(int value) {
                        hasGrouponNum = true;
                        grouponNum_ = value;
                        return this;
                    }

                    public GrouponInfo clearGrouponNum() {
                        hasGrouponNum = false;
                        grouponNum_ = 0;
                        return this;
                    }

                    public int getGrouponPrice() {
                        return grouponPrice_;
                    }

                    public boolean hasGrouponPrice() {
                        return hasGrouponPrice;
                    }

                    /**
                     * Sets field 2; 9900 encodes in two varint bytes.
                     */
                    public GrouponInfo setGrouponPrice(int value) {
                        hasGrouponPrice = true;
                        grouponPrice_ = value;
                        return this;
                    }

                    public GrouponInfo clearGrouponPrice() {
                        hasGrouponPrice = false;
                        grouponPrice_ = 0;
                        return this;
                    }

                    public int getRegularPrice() {
                        return regularPrice_;
                    }

                    public boolean hasRegularPrice() {
                        return hasRegularPrice;
                    }

                    /**
                     * Sets field 3; no ordering against field 2 is checked.
                     */
                    public GrouponInfo setRegularPrice(int value) {
                        hasRegularPrice = true;
                        regularPrice_ = value;
                        return this;
                    }

                    public GrouponInfo clearRegularPrice() {
                        hasRegularPrice = false;
                        regularPrice_ = 0;
                        return this;
                    }

                    public String getGrouponTitle() {
                        return grouponTitle_;
                    }

                    public boolean hasGrouponTitle() {
                        return hasGrouponTitle;
                    }

                    /**
                     * Null clears field 4.
                     */
                    public GrouponInfo setGrouponTitle(String value) {
                        if (value == null) {
                            return clearGrouponTitle();
                        }
                        hasGrouponTitle = true;
                        grouponTitle_ = value;
                        return this;
                    }

                    public GrouponInfo clearGrouponTitle() {
                        hasGrouponTitle = false;
                        grouponTitle_ = "";
                        return this;
                    }

                    public String getGrouponUrlMobile() {
                        return grouponUrlMobile_;
                    }

                    public boolean hasGrouponUrlMobile() {
                        return hasGrouponUrlMobile;
                    }

                    /**
                     * Stores field 5 as opaque text; null clears.
                     */
                    public GrouponInfo setGrouponUrlMobile(String value) {
                        if (value == null) {
                            return clearGrouponUrlMobile();
                        }
                        hasGrouponUrlMobile = true;
                        grouponUrlMobile_ = value;
                        return this;
                    }

                    public GrouponInfo clearGrouponUrlMobile() {
                        hasGrouponUrlMobile = false;
                        grouponUrlMobile_ = "";
                        return this;
                    }

                    public String getGrouponWebappUrl() {
                        return grouponWebappUrl_;
                    }

                    public boolean hasGrouponWebappUrl() {
                        return hasGrouponWebappUrl;
                    }

                    /**
                     * Stores field 6 as opaque text; null clears.
                     */
                    public GrouponInfo setGrouponWebappUrl(String value) {
                        if (value == null) {
                            return clearGrouponWebappUrl();
                        }
                        hasGrouponWebappUrl = true;
                        grouponWebappUrl_ = value;
                        return this;
                    }

                    public GrouponInfo clearGrouponWebappUrl() {
                        hasGrouponWebappUrl = false;
                        grouponWebappUrl_ = "";
                        return this;
                    }

                    public String getGrouponReservation() {
                        return grouponReservation_;
                    }

                    public boolean hasGrouponReservation() {
                        return hasGrouponReservation;
                    }

                    /**
                     * Null clears field 7.
                     */
                    public GrouponInfo setGrouponReservation(String value) {
                        if (value == null) {
                            return clearGrouponReservation();
                        }
                        hasGrouponReservation = true;
                        grouponReservation_ = value;
                        return this;
                    }

                    public GrouponInfo clearGrouponReservation() {
                        hasGrouponReservation = false;
                        grouponReservation_ = "";
                        return this;
                    }

                    /**
                     * Clears all seven fields and invalidates the cache.
                     */
                    public final GrouponInfo clear() {
                        clearGrouponNum();
                        clearGrouponPrice();
                        clearRegularPrice();
                        clearGrouponTitle();
                        clearGrouponUrlMobile();
                        clearGrouponWebappUrl();
                        clearGrouponReservation();
                        cachedSize = -1;
                        return this;
                    }

                    /**
                     * No required fields.
                     */
                    public final boolean isInitialized() {
                        return true;
                    }

                    /**
                     * Returns the cached size once computed.
                     */
                    @Override
                    public int getCachedSize() {
                        if (cachedSize < 0) {
                            getSerializedSize();
                        }
                        return cachedSize;
                    }

                    /**
                     * Example: grouponPrice 9900 needs two varint bytes, since it is below 16384,
                     * so field 2 adds 1 + 2 = 3.
                     */
                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasGrouponNum()) {
                            size += CodedOutputStreamMicro.computeInt32Size(1, getGrouponNum());
                        }
                        if (hasGrouponPrice()) {
                            size += CodedOutputStreamMicro.computeInt32Size(2, getGrouponPrice());
                        }
                        if (hasRegularPrice()) {
                            size += CodedOutputStreamMicro.computeInt32Size(3, getRegularPrice());
                        }
                        if (hasGrouponTitle()) {
                            size += CodedOutputStreamMicro.computeStringSize(4, getGrouponTitle());
                        }
                        if (hasGrouponUrlMobile()) {
                            size += CodedOutputStreamMicro.computeStringSize(5, getGrouponUrlMobile());
                        }
                        if (hasGrouponWebappUrl()) {
                            size += CodedOutputStreamMicro.computeStringSize(6, getGrouponWebappUrl());
                        }
                        if (hasGrouponReservation()) {
                            size += CodedOutputStreamMicro.computeStringSize(7, getGrouponReservation());
                        }
                        cachedSize = size;
                        return size;
                    }

                    /**
                     * Writes the three ints and then the four strings, in field order.
                     */
                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasGrouponNum()) {
                            output.writeInt32(1, getGrouponNum());
                        }
                        if (hasGrouponPrice()) {
                            output.writeInt32(2, getGrouponPrice());
                        }
                        if (hasRegularPrice()) {
                            output.writeInt32(3, getRegularPrice());
                        }
                        if (hasGrouponTitle()) {
                            output.writeString(4, getGrouponTitle());
                        }
                        if (hasGrouponUrlMobile()) {
                            output.writeString(5, getGrouponUrlMobile());
                        }
                        if (hasGrouponWebappUrl()) {
                            output.writeString(6, getGrouponWebappUrl());
                        }
                        if (hasGrouponReservation()) {
                            output.writeString(7, getGrouponReservation());
                        }
                    }

                    /**
                     * Tags 8, 16 and 24 are varint fields 1 to 3; tags 34, 42, 50 and 58 are
                     * string fields 4 to 7.
                     */
                    @Override
                    public GrouponInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // 8 = (1 << 3) | 0.
                                case 8: {
                                    setGrouponNum(input.readInt32());
                                    break;
                                }
                                // 16 = (2 << 3) | 0.
                                case 16: {
                                    setGrouponPrice(input.readInt32());
                                    break;
                                }
                                // 24 = (3 << 3) | 0.
                                case 24: {
                                    setRegularPrice(input.readInt32());
                                    break;
                                }
                                // 34 = (4 << 3) | 2.
                                case 34: {
                                    setGrouponTitle(input.readString());
                                    break;
                                }
                                case 42: {
                                    setGrouponUrlMobile(input.readString());
                                    break;
                                }
                                case 50: {
                                    setGrouponWebappUrl(input.readString());
                                    break;
                                }
                                // 58 = (7 << 3) | 2.
                                case 58: {
                                    setGrouponReservation(input.readString());
                                    break;
                                }
                                default:
                                    if (!parseUnknownField(input, tag)) {
                                        return this;
                                    }
                                    break;
                            }
                        }
                    }
                }

                /**
                 * One optional string in field 1.
                 */
                public static final class Marketbiz extends MessageMicro {
                    public static final int DTYPE_FIELD_NUMBER = 1;
                    /**
                     * -1 until computed.
                     */
                    private int cachedSize = -1;
                    private boolean hasDtype;
                    private String dtype_ = "";

                    public static Marketbiz parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                        return (Marketbiz) new Marketbiz().mergeFrom(data);
                    }

                    public static Marketbiz parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                        return (Marketbiz) new Marketbiz().mergeFrom(data, off, len);
                    }

                    public static Marketbiz parseFrom(InputStream is) throws IOException {
                        return parseFrom(CodedInputStreamMicro.newInstance(is));
                    }

                    public static Marketbiz parseFrom(CodedInputStreamMicro input) throws IOException {
                        return new Marketbiz().mergeFrom(input);
                    }

                    /**
                     * Returns "" when unset.
                     */
                    public String getDtype() {
                        return dtype_;
                    }

                    public boolean hasDtype() {
                        return hasDtype;
                    }

                    /**
                     * Null clears; "" stays present.
                     */
                    public Marketbiz setDtype(String value) {
                        if (value == null) {
                            return clearDtype();
                        }
                        hasDtype = true;
                        dtype_ = value;
                        return this;
                    }

                    public Marketbiz clearDtype() {
                        hasDtype = false;
                        dtype_ = "";
                        return this;
                    }

                    /**
                     * Clears the field and the cache.
                     */
                    public final Marketbiz clear() {
                        clearDtype();
                        cachedSize = -1;
                        return this;
                    }

                    /**
                     * No required fields.
                     */
                    public final boolean isInitialized() {
                        return true;
                    }

                    /**
                     * Computes only while the cache is -1.
                     */
                    @Override
                    public int getCachedSize() {
                        if (cachedSize < 0) {
                            getSerializedSize();
                        }
                        return cachedSize;
                    }

                    /**
                     * dtype "1" gives 1 + 1 + 1 = 3; absent gives 0.
                     */
                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasDtype()) {
                            size += CodedOutputStreamMicro.computeStringSize(1, getDtype());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasDtype()) {
                            output.writeString(1, getDtype());
                        }
                    }

                    /**
                     * Only tag 10 is recognized; everything else is skipped.
                     */
                    @Override
                    public Marketbiz mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10: {
                                    setDtype(input.readString());
                                    break;
                                }
                                default:
                                    if (!parseUnknownField(input, tag)) {
                                        return this;
                                    }
                                    break;
                            }
                        }
                    }
                }

                /**
                 * An int32 in field 1 and an optional nested Main record in field 2.
                 */
                public static final class Meishipaihao extends MessageMicro {
                    public static final int IS_OK_FIELD_NUMBER = 1;
                    public static final int MAIN_FIELD_NUMBER = 2;
                    /**
                     * Stale while -1.
                     */
                    private int cachedSize = -1;
                    private boolean hasIsOk;
                    private int isOk_ = 0;
                    private boolean hasMain;
                    private Main main_ = null;

                    public static Meishipaihao parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                        return (Meishipaihao) new Meishipaihao().mergeFrom(data);
                    }

                    public static Meishipaihao parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                        return (Meishipaihao) new Meishipaihao().mergeFrom(data, off, len);
                    }

                    public static Meishipaihao parseFrom(InputStream is) throws IOException {
                        return parseFrom(CodedInputStreamMicro.newInstance(is));
                    }

                    public static Meishipaihao parseFrom(CodedInputStreamMicro input) throws IOException {
                        return new Meishipaihao().mergeFrom(input);
                    }

                    /**
                     * 0 when unset; hasIsOk shows presence.
                     */
                    public int getIsOk() {
                        return isOk_;
                    }

                    public boolean hasIsOk() {
                        return hasIsOk;
                    }

                    /**
                     * Marks field 1 present for any int, 0 included.
                     */
                    public Meishipaihao setIsOk(int value) {
                        hasIsOk = true;
                        isOk_ = value;
                        return this;
                    }

                    public Meishipaihao clearIsOk() {
                        hasIsOk = false;
                        isOk_ = 0;
                        return this;
                    }

                    /**
                     * Null when field 2 is absent.
                     */
                    public Main getMain() {
                        return main_;
                    }

                    public boolean hasMain() {
                        return hasMain;
                    }

                    /**
                     * Stores by reference; null clears.
                     */
                    public Meishipaihao setMain(Main value) {
                        if (value == null) {
                            return clearMain();
                        }
                        hasMain = true;
                        main_ = value;
                        return this;
                    }

                    public Meishipaihao clearMain() {
                        hasMain = false;
                        main_ = null;
                        return this;
                    }

                    /**
                     * Clears both fields and invalidates the cache; the Main object is dropped,
                     * not cleared.
                     */
                    public final Meishipaihao clear() {
                        clearIsOk();
                        clearMain();
                        cachedSize = -1;
                        return this;
                    }

                    /**
                     * No required fields.
                     */
                    public final boolean isInitialized() {
                        return true;
                    }

                    /**
                     * Returns the cached size once computed.
                     */
                    @Override
                    public int getCachedSize() {
                        if (cachedSize < 0) {
                            getSerializedSize();
                        }
                        return cachedSize;
                    }

                    /**
                     * isOk 1 plus a Main with a 5-byte body gives 2 + (1 + 1 + 5) = 9.
                     */
                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasIsOk()) {
                            size += CodedOutputStreamMicro.computeInt32Size(1, getIsOk());
                        }
                        if (hasMain()) {
                            size += CodedOutputStreamMicro.computeMessageSize(2, getMain());
                        }
                        cachedSize = size;
                        return size;
                    }

                    /**
                     * The int is written before the nested record, whose length prefix comes from
                     * its cached size.
                     */
                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasIsOk()) {
                            output.writeInt32(1, getIsOk());
                        }
                        if (hasMain()) {
                            output.writeMessage(2, getMain());
                        }
                    }

                    /**
                     * Parses a varint and a nested message; other tags are skipped.
                     */
                    @Override
                    public Meishipaihao mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // 8 = (1 << 3) | 0.
                                case 8: {
                                    setIsOk(input.readInt32());
                                    break;
                                }
                                // 18 = (2 << 3) | 2; a new Main replaces any earlier one.
                                case 18: {
                                    Main value = new Main();
                                    input.readMessage(value);
                                    setMain(value);
                                    break;
                                }
                                default:
                                    if (!parseUnknownField(input, tag)) {
                                        return this;
                                    }
                                    break;
                            }
                        }
                    }

                    /**
                     * Two optional strings in fields 1 and 2.
                     */
                    public static final class Main extends MessageMicro {
                        public static final int THIRD_FROM_FIELD_NUMBER = 1;
                        public static final int THIRD_ID_FIELD_NUMBER = 2;
                        /**
                         * -1 until computed.
                         */
                        private int cachedSize = -1;
                        private boolean hasThirdFrom;
                        private String thirdFrom_ = "";
                        private boolean hasThirdId;
                        private String thirdId_ = "";

                        public static Main parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                            return (Main) new Main().mergeFrom(data);
                        }

                        public static Main parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                            return (Main) new Main().mergeFrom(data, off, len);
                        }

                        public static Main parseFrom(InputStream is) throws IOException {
                            return parseFrom(CodedInputStreamMicro.newInstance(is));
                        }

                        public static Main parseFrom(CodedInputStreamMicro input) throws IOException {
                            return new Main().mergeFrom(input);
                        }

                        /**
                         * Returns "" when unset.
                         */
                        public String getThirdFrom() {
                            return thirdFrom_;
                        }

                        public boolean hasThirdFrom() {
                            return hasThirdFrom;
                        }

                        /**
                         * Null clears field 1.
                         */
                        public Main setThirdFrom(String value) {
                            if (value == null) {
                                return clearThirdFrom();
                            }
                            hasThirdFrom = true;
                            thirdFrom_ = value;
                            return this;
                        }

                        public Main clearThirdFrom() {
                            hasThirdFrom = false;
                            thirdFrom_ = "";
                            return this;
                        }

                        public String getThirdId() {
                            return thirdId_;
                        }

                        public boolean hasThirdId() {
                            return hasThirdId;
                        }

                        /**
                         * Null clears field 2.
                         */
                        public Main setThirdId(String value) {
                            if (value == null) {
                                return clearThirdId();
                            }
                            hasThirdId = true;
                            thirdId_ = value;
                            return this;
                        }

                        public Main clearThirdId() {
                            hasThirdId = false;
                            thirdId_ = "";
                            return this;
                        }

                        /**
                         * Clears both strings and the cache.
                         */
                        public final Main clear() {
                            clearThirdFrom();
                            clearThirdId();
                            cachedSize = -1;
                            return this;
                        }

                        /**
                         * No required fields.
                         */
                        public final boolean isInitialized() {
                            return true;
                        }

                        /**
                         * Computes only while the cache is -1.
                         */
                        @Override
                        public int getCachedSize() {
                            if (cachedSize < 0) {
                                getSerializedSize();
                            }
                            return cachedSize;
                        }

                        /**
                         * Each present string adds 2 bytes plus its UTF-8 length.
                         */
                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasThirdFrom()) {
                                size += CodedOutputStreamMicro.computeStringSize(1, getThirdFrom());
                            }
                            if (hasThirdId()) {
                                size += CodedOutputStreamMicro.computeStringSize(2, getThirdId());
                            }
                            cachedSize = size;
                            return size;
                        }

                        /**
                         * Writes field 1, then field 2.
                         */
                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasThirdFrom()) {
                                output.writeString(1, getThirdFrom());
                            }
                            if (hasThirdId()) {
                                output.writeString(2, getThirdId());
                            }
                        }

                        /**
                         * Tags 10 and 18 set fields 1 and 2; the last occurrence wins.
                         */
                        @Override
                        public Main mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10: {
                                        setThirdFrom(input.readString());
                                        break;
                                    }
                                    case 18: {
                                        setThirdId(input.readString());
                                        break;
                                    }
                                    default:
                                        if (!parseUnknownField(input, tag)) {
                                            return this;
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }

                /**
                 * Wraps one repeated list of OrilDetail records in field 1. It has no scalar
                 * fields, so an instance with an empty list serializes to zero bytes.
                 */
                public static final class OrilInfo extends MessageMicro {
                    public static final int ORIL_DETAIL_FIELD_NUMBER = 1;
                    /**
                     * -1 until computed.
                     */
                    private int cachedSize = -1;
                    /**
                     * Immutable empty list until the first add.
                     */
                    private List<OrilDetail> orilDetail_ = Collections.emptyList();

                    public static OrilInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                        return (OrilInfo) new OrilInfo().mergeFrom(data);
                    }

                    public static OrilInfo parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                        return (OrilInfo) new OrilInfo().mergeFrom(data, off, len);
                    }

                    public static OrilInfo parseFrom(InputStream is) throws IOException {
                        return parseFrom(CodedInputStreamMicro.newInstance(is));
                    }

                    public static OrilInfo parseFrom(CodedInputStreamMicro input) throws IOException {
                        return new OrilInfo().mergeFrom(input);
                    }

                    /**
                     * Live list; edits through it change this record.
                     */
                    public List<OrilDetail> getOrilDetailList() {
                        return orilDetail_;
                    }

                    public int getOrilDetailCount() {
                        return orilDetail_.size();
                    }

                    /**
                     * Out-of-range index throws IndexOutOfBoundsException.
                     */
                    public OrilDetail getOrilDetail(int index) {
                        return orilDetail_.get(index);
                    }

                    /**
                     * Replaces an existing entry; null throws.
                     */
                    public OrilInfo setOrilDetail(int index, OrilDetail value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        orilDetail_.set(index, value);
                        return this;
                    }

                    /**
                     * Appends, allocating the ArrayList on the first call.
                     */
                    public OrilInfo addOrilDetail(OrilDetail value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        if (orilDetail_.isEmpty()) {
                            orilDetail_ = new ArrayList<OrilDetail>();
                        }
                        orilDetail_.add(value);
                        return this;
                    }

                    /**
                     * Swaps in the shared empty list.
                     */
                    public OrilInfo clearOrilDetail() {
                        orilDetail_ = Collections.emptyList();
                        return this;
                    }

                    /**
                     * Clears the list and invalidates the cache.
                     */
                    public final OrilInfo clear() {
                        clearOrilDetail();
                        cachedSize = -1;
                        return this;
                    }

                    /**
                     * No required fields.
                     */
                    public final boolean isInitialized() {
                        return true;
                    }

                    /**
                     * Returns the cached size once computed.
                     */
                    @Override
                    public int getCachedSize() {
                        if (cachedSize < 0) {
                            getSerializedSize();
                        }
                        return cachedSize;
                    }

                    /**
                     * Two entries with 4-byte bodies give 2 × (1 + 1 + 4) = 12.
                     */
                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        for (OrilDetail element : getOrilDetailList()) {
                            size += CodedOutputStreamMicro.computeMessageSize(1, element);
                        }
                        cachedSize = size;
                        return size;
                    }

                    /**
                     * One tagged, length-prefixed record per entry, in list order.
                     */
                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        for (OrilDetail element : getOrilDetailList()) {
                            output.writeMessage(1, element);
                        }
                    }

                    /**
                     * Each tag 10 appends a freshly parsed entry; other tags are skipped.
                     */
                    @Override
                    public OrilInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // 10 = (1 << 3) | 2.
                                case 10: {
                                    OrilDetail value = new OrilDetail();
                                    input.readMessage(value);
                                    addOrilDetail(value);
                                    break;
                                }
                                default:
                                    if (!parseUnknownField(input, tag)) {
                                        return this;
                                    }
                                    break;
                            }
                        }
                    }

                    /**
                     * Two optional strings in fields 1 and 2; the price is kept as text.
                     */
                    public static final class OrilDetail extends MessageMicro {
                        public static final int ORIL_PRICE_FIELD_NUMBER = 1;
                        public static final int ORIL_TYPE_FIELD_NUMBER = 2;
                        /**
                         * Stale while -1.
                         */
                        private int cachedSize = -1;
                        private boolean hasOrilPrice;
                        private String orilPrice_ = "";
                        private boolean hasOrilType;
                        private String orilType_ = "";

                        public static OrilDetail parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                            return (OrilDetail) new OrilDetail().mergeFrom(data);
                        }

                        public static OrilDetail parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                            return (OrilDetail) new OrilDetail().mergeFrom(data, off, len);
                        }

                        public static OrilDetail parseFrom(InputStream is) throws IOException {
                            return parseFrom(CodedInputStreamMicro.newInstance(is));
                        }

                        public static OrilDetail parseFrom(CodedInputStreamMicro input) throws IOException {
                            return new OrilDetail().mergeFrom(input);
                        }

                        /**
                         * Returns "" when unset.
                         */
                        public String getOrilPrice() {
                            return orilPrice_;
                        }

                        public boolean hasOrilPrice() {
                            return hasOrilPrice;
                        }

                        /**
                         * Null clears field 1.
                         */
                        public OrilDetail setOrilPrice(String value) {
                            if (value == null) {
                                return clearOrilPrice();
                            }
                            hasOrilPrice = true;
                            orilPrice_ = value;
                            return this;
                        }

                        public OrilDetail clearOrilPrice() {
                            hasOrilPrice = false;
                            orilPrice_ = "";
                            return this;
                        }

                        public String getOrilType() {
                            return orilType_;
                        }

                        public boolean hasOrilType() {
                            return hasOrilType;
                        }

                        /**
                         * Null clears field 2.
                         */
                        public OrilDetail setOrilType(String value) {
                            if (value == null) {
                                return clearOrilType();
                            }
                            hasOrilType = true;
                            orilType_ = value;
                            return this;
                        }

                        public OrilDetail clearOrilType() {
                            hasOrilType = false;
                            orilType_ = "";
                            return this;
                        }

                        /**
                         * Clears both fields and the cache.
                         */
                        public final OrilDetail clear() {
                            clearOrilPrice();
                            clearOrilType();
                            cachedSize = -1;
                            return this;
                        }

                        /**
                         * No required fields.
                         */
                        public final boolean isInitialized() {
                            return true;
                        }

                        /**
                         * Computes only while the cache is -1.
                         */
                        @Override
                        public int getCachedSize() {
                            if (cachedSize < 0) {
                                getSerializedSize();
                            }
                            return cachedSize;
                        }

                        /**
                         * orilPrice "10" alone gives 1 + 1 + 2 = 4.
                         */
                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasOrilPrice()) {
                                size += CodedOutputStreamMicro.computeStringSize(1, getOrilPrice());
                            }
                            if (hasOrilType()) {
                                size += CodedOutputStreamMicro.computeStringSize(2, getOrilType());
                            }
                            cachedSize = size;
                            return size;
                        }

                        /**
                         * Writes field 1, then field 2.
                         */
                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasOrilPrice()) {
                                output.writeString(1, getOrilPrice());
                            }
                            if (hasOrilType()) {
                                output.writeString(2, getOrilType());
                            }
                        }

                        /**
                         * Tags 10 and 18 map to fields 1 and 2.
                         */
                        @Override
                        public OrilDetail mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10: {
                                        setOrilPrice(input.readString());
                                        break;
                                    }
                                    case 18: {
                                        setOrilType(input.readString());
                                        break;
                                    }
                                    default:
                                        if (!parseUnknownField(input, tag)) {
                                            return this;
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }

                /**
                 * Four optional strings in fields 1 to 4.
                 */
                public static final class PremiumInfo extends MessageMicro {
                    public static final int DISCOUNT_CONTENT_FIELD_NUMBER = 1;
                    public static final int DISCOUNT_DL_FIELD_NUMBER = 2;
                    public static final int DISCOUNT_ID_FIELD_NUMBER = 3;
                    public static final int NAME_FIELD_NUMBER = 4;
                    /**
                     * -1 until computed.
                     */
                    private int cachedSize = -1;
                    private boolean hasDiscountContent;
                    private String discountContent_ = "";
                    private boolean hasDiscountDl;
                    private String discountDl_ = "";
                    private boolean hasDiscountId;
                    private String discountId_ = "";
                    private boolean hasName;
                    private String name_ = "";

                    public static PremiumInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                        return (PremiumInfo) new PremiumInfo().mergeFrom(data);
                    }

                    public static PremiumInfo parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                        return (PremiumInfo) new PremiumInfo().mergeFrom(data, off, len);
                    }

                    public static PremiumInfo parseFrom(InputStream is) throws IOException {
                        return parseFrom(CodedInputStreamMicro.newInstance(is));
                    }

                    public static PremiumInfo parseFrom(CodedInputStreamMicro input) throws IOException {
                        return new PremiumInfo().mergeFrom(input);
                    }

                    /**
                     * Returns "" when unset.
                     */
                    public String getDiscountContent() {
                        return discountContent_;
                    }

                    public boolean hasDiscountContent() {
                        return hasDiscountContent;
                    }

                    /**
                     * Null clears field 1.
                     */
                    public PremiumInfo setDiscountContent(String value) {
                        if (value == null) {
                            return clearDiscountContent();
                        }
                        hasDiscountContent = true;
                        discountContent_ = value;
                        return this;
                    }

                    public PremiumInfo clearDiscountContent() {
                        hasDiscountContent = false;
                        discountContent_ = "";
                        return this;
                    }

                    public String getDiscountDl() {
                        return discountDl_;
                    }

                    public boolean hasDiscountDl() {
                        return hasDiscountDl;
                    }

                    /**
                     * Null clears field 2.
                     */
                    public PremiumInfo setDiscountDl(String value) {
                        if (value == null) {
                            return clearDiscountDl();
                        }
                        hasDiscountDl = true;
                        discountDl_ = value;
                        return this;
                    }

                    public PremiumInfo clearDiscountDl() {
                        hasDiscountDl = false;
                        discountDl_ = "";
                        return this;
                    }

                    public String getDiscountId() {
                        return discountId_;
                    }

                    public boolean hasDiscountId() {
                        return hasDiscountId;
                    }

                    /**
                     * Stores field 3 as text; null clears.
                     */
                    public PremiumInfo setDiscountId(String value) {
                        if (value == null) {
                            return clearDiscountId();
                        }
                        hasDiscountId = true;
                        discountId_ = value;
                        return this;
                    }

                    public PremiumInfo clearDiscountId() {
                        hasDiscountId = false;
                        discountId_ = "";
                        return this;
                    }

                    public String getName() {
                        return name_;
                    }

                    public boolean hasName() {
                        return hasName;
                    }

                    /**
                     * Null clears field 4.
                     */
                    public PremiumInfo setName(String value) {
                        if (value == null) {
                            return clearName();
                        }
                        hasName = true;
                        name_ = value;
                        return this;
                    }

                    public PremiumInfo clearName() {
                        hasName = false;
                        name_ = "";
                        return this;
                    }

                    /**
                     * Clears all four strings and the cache.
                     */
                    public final PremiumInfo clear() {
                        clearDiscountContent();
                        clearDiscountDl();
                        clearDiscountId();
                        clearName();
                        cachedSize = -1;
                        return this;
                    }

                    /**
                     * No required fields.
                     */
                    public final boolean isInitialized() {
                        return true;
                    }

                    /**
                     * Returns the cached size once computed.
                     */
                    @Override
                    public int getCachedSize() {
                        if (cachedSize < 0) {
                            getSerializedSize();
                        }
                        return cachedSize;
                    }

                    /**
                     * Each present string adds 2 bytes plus its UTF-8 length; all four fields have
                     * one-byte tags.
                     */
                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasDiscountContent()) {
                            size += CodedOutputStreamMicro.computeStringSize(1, getDiscountContent());
                        }
                        if (hasDiscountDl()) {
                            size += CodedOutputStreamMicro.computeStringSize(2, getDiscountDl());
                        }
                        if (hasDiscountId()) {
                            size += CodedOutputStreamMicro.computeStringSize(3, getDiscountId());
                        }
                        if (hasName()) {
                            size += CodedOutputStreamMicro.computeStringSize(4, getName());
                        }
                        cachedSize = size;
                        return size;
                    }

                    /**
                     * Writes fields 1 to 4 in order.
                     */
                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasDiscountContent()) {
                            output.writeString(1, getDiscountContent());
                        }
                        if (hasDiscountDl()) {
                            output.writeString(2, getDiscountDl());
                        }
                        if (hasDiscountId()) {
                            output.writeString(3, getDiscountId());
                        }
                        if (hasName()) {
                            output.writeString(4, getName());
                        }
                    }

                    /**
                     * Tags 10, 18, 26 and 34 are string fields 1 to 4.
                     */
                    @Override
                    public PremiumInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10: {
                                    setDiscountContent(input.readString());
                                    break;
                                }
                                case 18: {
                                    setDiscountDl(input.readString());
                                    break;
                                }
                                case 26: {
                                    setDiscountId(input.readString());
                                    break;
                                }
                                case 34: {
                                    setName(input.readString());
                                    break;
                                }
                                default:
                                    if (!parseUnknownField(input, tag)) {
                                        return this;
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * One optional string in field 1. In mergeFrom the local variable tag is the wire tag,
         * unrelated to the tag_ field.
         */
        public static final class MapPoitag extends MessageMicro {
            public static final int TAG_FIELD_NUMBER = 1;
            /**
             * Stale while -1.
             */
            private int cachedSize = -1;
            private boolean hasTag;
            private String tag_ = "";

            public static MapPoitag parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (MapPoitag) new MapPoitag().mergeFrom(data);
            }

            public static MapPoitag parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (MapPoitag) new MapPoitag().mergeFrom(data, off, len);
            }

            public static MapPoitag parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static MapPoitag parseFrom(CodedInputStreamMicro input) throws IOException {
                return new MapPoitag().mergeFrom(input);
            }

            /**
             * Returns "" when unset.
             */
            public String getTag() {
                return tag_;
            }

            public boolean hasTag() {
                return hasTag;
            }

            /**
             * Null clears; "" stays present.
             */
            public MapPoitag setTag(String value) {
                if (value == null) {
                    return clearTag();
                }
                hasTag = true;
                tag_ = value;
                return this;
            }

            public MapPoitag clearTag() {
                hasTag = false;
                tag_ = "";
                return this;
            }

            /**
             * Clears the field and the cache.
             */
            public final MapPoitag clear() {
                clearTag();
                cachedSize = -1;
                return this;
            }

            /**
             * No required fields.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Computes only while the cache is -1.
             */
            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            /**
             * tag "x" gives 1 + 1 + 1 = 3.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasTag()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getTag());
                }
                cachedSize = size;
                return size;
            }

            /**
             * Writes field 1 when present.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasTag()) {
                    output.writeString(1, getTag());
                }
            }

            /**
             * Tag 10 sets field 1; other tags are skipped.
             */
            @Override
            public MapPoitag mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            setTag(input.readString());
                            break;
                        }
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Two optional int32 values in fields 1 and 2. DetailInfo has string fields with the same
         * names; the two types are unrelated.
         */
        public static final class Show extends MessageMicro {
            public static final int OVERALL_RATING_FIELD_NUMBER = 1;
            public static final int PRICE_FIELD_NUMBER = 2;
            /**
             * -1 until computed.
             */
            private int cachedSize = -1;
            private boolean hasOverallRating;
            private int overallRating_ = 0;
            private boolean hasPrice;
            private int price_ = 0;

            public static Show parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Show) new Show().mergeFrom(data);
            }

            public static Show parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (Show) new Show().mergeFrom(data, off, len);
            }

            public static Show parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static Show parseFrom(CodedInputStreamMicro input) throws IOException {
                return new Show().mergeFrom(input);
            }

            /**
             * 0 when unset.
             */
            public int getOverallRating() {
                return overallRating_;
            }

            public boolean hasOverallRating() {
                return hasOverallRating;
            }

            /**
             * Marks field 1 present for any int.
             */
            public Show setOverallRating(int value) {
                hasOverallRating = true;
                overallRating_ = value;
                return this;
            }

            public Show clearOverallRating() {
                hasOverallRating = false;
                overallRating_ = 0;
                return this;
            }

            public int getPrice() {
                return price_;
            }

            public boolean hasPrice() {
                return hasPrice;
            }

            /**
             * Marks field 2 present for any int.
             */
            public Show setPrice(int value) {
                hasPrice = true;
                price_ = value;
                return this;
            }

            public Show clearPrice() {
                hasPrice = false;
                price_ = 0;
                return this;
            }

            /**
             * Clears both ints and the cache.
             */
            public final Show clear() {
                clearOverallRating();
                clearPrice();
                cachedSize = -1;
                return this;
            }

            /**
             * No required fields.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Returns the cached size once computed.
             */
            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            /**
             * Example: overallRating 45 and price 200 give (1 + 1) + (1 + 2) = 5.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasOverallRating()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getOverallRating());
                }
                if (hasPrice()) {
                    size += CodedOutputStreamMicro.computeInt32Size(2, getPrice());
                }
                cachedSize = size;
                return size;
            }

            /**
             * Writes field 1, then field 2.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasOverallRating()) {
                    output.writeInt32(1, getOverallRating());
                }
                if (hasPrice()) {
                    output.writeInt32(2, getPrice());
                }
            }

            /**
             * Tags 8 and 16 are varint fields 1 and 2.
             */
            @Override
            public Show mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            setOverallRating(input.readInt32());
                            break;
                        }
                        case 16: {
                            setPrice(input.readInt32());
                            break;
                        }
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * An int32 position in field 1, a string title in field 2 and a repeated string list in field
     * 3. That list holds plain strings, unlike the root's list of Contents records with the same
     * name.
     */
    public static final class GuideTag extends MessageMicro {
        public static final int POSITION_FIELD_NUMBER = 1;
        public static final int TITLE_FIELD_NUMBER = 2;
        public static final int CONTENTS_FIELD_NUMBER = 3;
        /**
         * -1 until computed.
         */
        private int cachedSize = -1;
        private boolean hasPosition;
        private int position_ = 0;
        private boolean hasTitle;
        private String title_ = "";
        /**
         * Immutable empty list until the first addContents.
         */
        private List<String> contents_ = Collections.emptyList();

        public static GuideTag parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (GuideTag) new GuideTag().mergeFrom(data);
        }

        public static GuideTag parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (GuideTag) new GuideTag().mergeFrom(data, off, len);
        }

        public static GuideTag parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static GuideTag parseFrom(CodedInputStreamMicro input) throws IOException {
            return new GuideTag().mergeFrom(input);
        }

        /**
         * 0 when unset.
         */
        public int getPosition() {
            return position_;
        }

        public boolean hasPosition() {
            return hasPosition;
        }

        /**
         * Marks field 1 present for any int.
         */
        public GuideTag setPosition(int value) {
            hasPosition = true;
            position_ = value;
            return this;
        }

        public GuideTag clearPosition() {
            hasPosition = false;
            position_ = 0;
            return this;
        }

        public String getTitle() {
            return title_;
        }

        public boolean hasTitle() {
            return hasTitle;
        }

        /**
         * Null clears field 2.
         */
        public GuideTag setTitle(String value) {
            if (value == null) {
                return clearTitle();
            }
            hasTitle = true;
            title_ = value;
            return this;
        }

        public GuideTag clearTitle() {
            hasTitle = false;
            title_ = "";
            return this;
        }

        /**
         * Live list of strings for field 3.
         */
        public List<String> getContentsList() {
            return contents_;
        }

        public int getContentsCount() {
            return contents_.size();
        }

        /**
         * Out-of-range index throws.
         */
        public String getContents(int index) {
            return contents_.get(index);
        }

        /**
         * Replaces an existing string; null throws.
         */
        public GuideTag setContents(int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            contents_.set(index, value);
            return this;
        }

        /**
         * Appends one string; tag 26 in mergeFrom calls this once per occurrence.
         */
        public GuideTag addContents(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (contents_.isEmpty()) {
                contents_ = new ArrayList<String>();
            }
            contents_.add(value);
            return this;
        }

        /**
         * Swaps in the shared empty list.
         */
        public GuideTag clearContents() {
            contents_ = Collections.emptyList();
            return this;
        }

        /**
         * Clears position, title and list, then the cache.
         */
        public final GuideTag clear() {
            clearPosition();
            clearTitle();
            clearContents();
            cachedSize = -1;
            return this;
        }

        /**
         * No required fields.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Computes only while the cache is -1.
         */
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: position 2, title "ab" and two one-letter strings give 2 + 4 + 2 × 3 = 12.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasPosition()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getPosition());
            }
            if (hasTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
            }
            for (String element : getContentsList()) {
                size += CodedOutputStreamMicro.computeStringSize(3, element);
            }
            cachedSize = size;
            return size;
        }

        /**
         * Writes position, then title, then each string under field 3.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasPosition()) {
                output.writeInt32(1, getPosition());
            }
            if (hasTitle()) {
                output.writeString(2, getTitle());
            }
            for (String element : getContentsList()) {
                output.writeString(3, element);
            }
        }

        /**
         * 8 sets the position, 18 the title, and 26 appends to the list.
         */
        @Override
        public GuideTag mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        setPosition(input.readInt32());
                        break;
                    }
                    case 18: {
                        setTitle(input.readString());
                        break;
                    }
                    case 26: {
                        addContents(input.readString());
                        break;
                    }
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Eight optional fields: strings in fields 1, 2, 7 and 8, a bool in field 3, and int32 values
     * in fields 4 to 6. Nothing here ties total to the actual number of entries in the root
     * message.
     */
    public static final class Option extends MessageMicro {
        public static final int QID_FIELD_NUMBER = 1;
        public static final int LDATA_FIELD_NUMBER = 2;
        public static final int OP_GEL_FIELD_NUMBER = 3;
        public static final int DISP_ATTR_FIELD_NUMBER = 4;
        public static final int TOTAL_FIELD_NUMBER = 5;
        public static final int VIEW_LEVEL_FIELD_NUMBER = 6;
        public static final int VIEW_CENTER_FIELD_NUMBER = 7;
        public static final int RP_STRATEGY_FIELD_NUMBER = 8;
        /**
         * -1 until computed.
         */
        private int cachedSize = -1;
        private boolean hasQid;
        private String qid_ = "";
        private boolean hasLdata;
        private String ldata_ = "";
        private boolean hasOpGel;
        private boolean opGel_ = false;
        private boolean hasDispAttr;
        private int dispAttr_ = 0;
        private boolean hasTotal;
        private int total_ = 0;
        private boolean hasViewLevel;
        private int viewLevel_ = 0;
        private boolean hasViewCenter;
        private String viewCenter_ = "";
        private boolean hasRpStrategy;
        private String rpStrategy_ = "";

        public static Option parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Option) new Option().mergeFrom(data);
        }

        public static Option parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Option) new Option().mergeFrom(data, off, len);
        }

        public static Option parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Option parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Option().mergeFrom(input);
        }

        /**
         * Returns "" when unset.
         */
        public String getQid() {
            return qid_;
        }

        public boolean hasQid() {
            return hasQid;
        }

        /**
         * Null clears field 1.
         */
        public Option setQid(String value) {
            if (value == null) {
                return clearQid();
            }
            hasQid = true;
            qid_ = value;
            return this;
        }

        public Option clearQid() {
            hasQid = false;
            qid_ = "";
            return this;
        }

        public String getLdata() {
            return ldata_;
        }

        public boolean hasLdata() {
            return hasLdata;
        }

        /**
         * Null clears field 2.
         */
        public Option setLdata(String value) {
            if (value == null) {
                return clearLdata();
            }
            hasLdata = true;
            ldata_ = value;
            return this;
        }

        public Option clearLdata() {
            hasLdata = false;
            ldata_ = "";
            return this;
        }

        /**
         * Returns the value, false when unset; hasOpGel gives presence.
         */
        public boolean getOpGel() {
            return opGel_;
        }

        public boolean hasOpGel() {
            return hasOpGel;
        }

        /**
         * Even false marks field 3 present and is written as two bytes.
         */
        public Option setOpGel(boolean value) {
            hasOpGel = true;
            opGel_ = value;
            return this;
        }

        public Option clearOpGel() {
            hasOpGel = false;
            opGel_ = false;
            return this;
        }

        public int getDispAttr() {
            return dispAttr_;
        }

        public boolean hasDispAttr() {
            return hasDispAttr;
        }

        /**
         * Sets field 4.
         */
        public Option setDispAttr(int value) {
            hasDispAttr = true;
            dispAttr_ = value;
            return this;
        }

        public Option clearDispAttr() {
            hasDispAttr = false;
            dispAttr_ = 0;
            return this;
        }

        public int getTotal() {
            return total_;
        }

        public boolean hasTotal() {
            return hasTotal;
        }

        /**
         * Sets field 5; any int is accepted.
         */
        public Option setTotal(int value) {
            hasTotal = true;
            total_ = value;
            return this;
        }

        public Option clearTotal() {
            hasTotal = false;
            total_ = 0;
            return this;
        }

        public int getViewLevel() {
            return viewLevel_;
        }

        public boolean hasViewLevel() {
            return hasViewLevel;
        }

        /**
         * Sets field 6.
         */
        public Option setViewLevel(int value) {
            hasViewLevel = true;
            viewLevel_ = value;
            return this;
        }

        public Option clearViewLevel() {
            hasViewLevel = false;
            viewLevel_ = 0;
            return this;
        }

        public String getViewCenter() {
            return viewCenter_;
        }

        public boolean hasViewCenter() {
            return hasViewCenter;
        }

        /**
         * Stores field 7 as text; null clears.
         */
        public Option setViewCenter(String value) {
            if (value == null) {
                return clearViewCenter();
            }
            hasViewCenter = true;
            viewCenter_ = value;
            return this;
        }

        public Option clearViewCenter() {
            hasViewCenter = false;
            viewCenter_ = "";
            return this;
        }

        public String getRpStrategy() {
            return rpStrategy_;
        }

        public boolean hasRpStrategy() {
            return hasRpStrategy;
        }

        /**
         * Null clears field 8.
         */
        public Option setRpStrategy(String value) {
            if (value == null) {
                return clearRpStrategy();
            }
            hasRpStrategy = true;
            rpStrategy_ = value;
            return this;
        }

        public Option clearRpStrategy() {
            hasRpStrategy = false;
            rpStrategy_ = "";
            return this;
        }

        /**
         * Clears all eight fields and the cache.
         */
        public final Option clear() {
            clearQid();
            clearLdata();
            clearOpGel();
            clearDispAttr();
            clearTotal();
            clearViewLevel();
            clearViewCenter();
            clearRpStrategy();
            cachedSize = -1;
            return this;
        }

        /**
         * No required fields.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Returns the cached size once computed.
         */
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: qid "ab" and total 150 give (1 + 1 + 2) + (1 + 2) = 7.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasQid()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getQid());
            }
            if (hasLdata()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getLdata());
            }
            if (hasOpGel()) {
                size += CodedOutputStreamMicro.computeBoolSize(3, getOpGel());
            }
            if (hasDispAttr()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getDispAttr());
            }
            if (hasTotal()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getTotal());
            }
            if (hasViewLevel()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getViewLevel());
            }
            if (hasViewCenter()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getViewCenter());
            }
            if (hasRpStrategy()) {
                size += CodedOutputStreamMicro.computeStringSize(8, getRpStrategy());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Writes fields 1 to 8 in order.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasQid()) {
                output.writeString(1, getQid());
            }
            if (hasLdata()) {
                output.writeString(2, getLdata());
            }
            if (hasOpGel()) {
                output.writeBool(3, getOpGel());
            }
            if (hasDispAttr()) {
                output.writeInt32(4, getDispAttr());
            }
            if (hasTotal()) {
                output.writeInt32(5, getTotal());
            }
            if (hasViewLevel()) {
                output.writeInt32(6, getViewLevel());
            }
            if (hasViewCenter()) {
                output.writeString(7, getViewCenter());
            }
            if (hasRpStrategy()) {
                output.writeString(8, getRpStrategy());
            }
        }

        /**
         * 10 and 18 are strings, 24 is the bool, 32, 40 and 48 are ints, and 58 and 66 are
         * strings.
         */
        @Override
        public Option mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        setQid(input.readString());
                        break;
                    }
                    case 18: {
                        setLdata(input.readString());
                        break;
                    }
                    // 24 = (3 << 3) | 0; a nonzero varint reads as true.
                    case 24: {
                        setOpGel(input.readBool());
                        break;
                    }
                    case 32: {
                        setDispAttr(input.readInt32());
                        break;
                    }
                    case 40: {
                        setTotal(input.readInt32());
                        break;
                    }
                    case 48: {
                        setViewLevel(input.readInt32());
                        break;
                    }
                    case 58: {
                        setViewCenter(input.readString());
                        break;
                    }
                    case 66: {
                        setRpStrategy(input.readString());
                        break;
                    }
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Two strings in fields 1 and 2, optional DActCard and BannerInfo records in fields 3 and 4,
     * and a repeated SearchExt list in field 5; held in the root's field 2.
     */
    public static final class PlaceInfo extends MessageMicro {
        public static final int D_DATA_TYPE_FIELD_NUMBER = 1;
        public static final int D_BUSINESS_TYPE_FIELD_NUMBER = 2;
        public static final int D_ACT_CARD_FIELD_NUMBER = 3;
        public static final int BANNER_INFO_FIELD_NUMBER = 4;
        public static final int SEARCH_EXT_FIELD_NUMBER = 5;
        /**
         * -1 until computed.
         */
        private int cachedSize = -1;
        private boolean hasDDataType;
        private String dDataType_ = "";
        private boolean hasDBusinessType;
        private String dBusinessType_ = "";
        private boolean hasDActCard;
        private DActCard dActCard_ = null;
        private boolean hasBannerInfo;
        private BannerInfo bannerInfo_ = null;
        private List<SearchExt> searchExt_ = Collections.emptyList();

        public static PlaceInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (PlaceInfo) new PlaceInfo().mergeFrom(data);
        }

        public static PlaceInfo parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (PlaceInfo) new PlaceInfo().mergeFrom(data, off, len);
        }

        public static PlaceInfo parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static PlaceInfo parseFrom(CodedInputStreamMicro input) throws IOException {
            return new PlaceInfo().mergeFrom(input);
        }

        /**
         * Returns "" when unset.
         */
        public String getDDataType() {
            return dDataType_;
        }

        public boolean hasDDataType() {
            return hasDDataType;
        }

        /**
         * Null clears field 1.
         */
        public PlaceInfo setDDataType(String value) {
            if (value == null) {
                return clearDDataType();
            }
            hasDDataType = true;
            dDataType_ = value;
            return this;
        }

        public PlaceInfo clearDDataType() {
            hasDDataType = false;
            dDataType_ = "";
            return this;
        }

        public String getDBusinessType() {
            return dBusinessType_;
        }

        public boolean hasDBusinessType() {
            return hasDBusinessType;
        }

        /**
         * Null clears field 2.
         */
        public PlaceInfo setDBusinessType(String value) {
            if (value == null) {
                return clearDBusinessType();
            }
            hasDBusinessType = true;
            dBusinessType_ = value;
            return this;
        }

        public PlaceInfo clearDBusinessType() {
            hasDBusinessType = false;
            dBusinessType_ = "";
            return this;
        }

        /**
         * Null when field 3 is absent.
         */
        public DActCard getDActCard() {
            return dActCard_;
        }

        public boolean hasDActCard() {
            return hasDActCard;
        }

        /**
         * Stores by reference; null clears.
         */
        public PlaceInfo setDActCard(DActCard value) {
            if (value == null) {
                return clearDActCard();
            }
            hasDActCard = true;
            dActCard_ = value;
            return this;
        }

        public PlaceInfo clearDActCard() {
            hasDActCard = false;
            dActCard_ = null;
            return this;
        }

        /**
         * Null when field 4 is absent.
         */
        public BannerInfo getBannerInfo() {
            return bannerInfo_;
        }

        public boolean hasBannerInfo() {
            return hasBannerInfo;
        }

        /**
         * Stores by reference; null clears.
         */
        public PlaceInfo setBannerInfo(BannerInfo value) {
            if (value == null) {
                return clearBannerInfo();
            }
            hasBannerInfo = true;
            bannerInfo_ = value;
            return this;
        }

        public PlaceInfo clearBannerInfo() {
            hasBannerInfo = false;
            bannerInfo_ = null;
            return this;
        }

        /**
         * Live list for field 5.
         */
        public List<SearchExt> getSearchExtList() {
            return searchExt_;
        }

        public int getSearchExtCount() {
            return searchExt_.size();
        }

        /**
         * Out-of-range index throws.
         */
        public SearchExt getSearchExt(int index) {
            return searchExt_.get(index);
        }

        /**
         * Replaces an existing entry; null throws.
         */
        public PlaceInfo setSearchExt(int index, SearchExt value) {
            if (value == null) {
                throw new NullPointerException();
            }
            searchExt_.set(index, value);
            return this;
        }

        /**
         * Appends, allocating the ArrayList on the first call.
         */
        public PlaceInfo addSearchExt(SearchExt value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (searchExt_.isEmpty()) {
                searchExt_ = new ArrayList<SearchExt>();
            }
            searchExt_.add(value);
            return this;
        }

        /**
         * Swaps in the shared empty list.
         */
        public PlaceInfo clearSearchExt() {
            searchExt_ = Collections.emptyList();
            return this;
        }

        /**
         * Clears all five fields and the cache; nested records are dropped, not cleared.
         */
        public final PlaceInfo clear() {
            clearDDataType();
            clearDBusinessType();
            clearDActCard();
            clearBannerInfo();
            clearSearchExt();
            cachedSize = -1;
            return this;
        }

        /**
         * No required fields.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Computes only while the cache is -1.
         */
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * Example: one DActCard with a 4-byte body and two SearchExt records of 3 bytes each give
         * 6 + 2 × 5 = 16.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasDDataType()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getDDataType());
            }
            if (hasDBusinessType()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getDBusinessType());
            }
            if (hasDActCard()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getDActCard());
            }
            if (hasBannerInfo()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getBannerInfo());
            }
            for (SearchExt element : getSearchExtList()) {
                size += CodedOutputStreamMicro.computeMessageSize(5, element);
            }
            cachedSize = size;
            return size;
        }

        /**
         * Writes the strings, then the two nested records, then each list entry.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDDataType()) {
                output.writeString(1, getDDataType());
            }
            if (hasDBusinessType()) {
                output.writeString(2, getDBusinessType());
            }
            if (hasDActCard()) {
                output.writeMessage(3, getDActCard());
            }
            if (hasBannerInfo()) {
                output.writeMessage(4, getBannerInfo());
            }
            for (SearchExt element : getSearchExtList()) {
                output.writeMessage(5, element);
            }
        }

        /**
         * 26 and 34 replace the nested records; 42 appends a SearchExt.
         */
        @Override
        public PlaceInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        setDDataType(input.readString());
                        break;
                    }
                    case 18: {
                        setDBusinessType(input.readString());
                        break;
                    }
                    case 26: {
                        // 26 = (3 << 3) | 2; a fresh DActCard replaces any earlier one.
                        DActCard value = new DActCard();
                        input.readMessage(value);
                        setDActCard(value);
                        break;
                    }
                    case 34: {
                        BannerInfo value = new BannerInfo();
                        input.readMessage(value);
                        setBannerInfo(value);
                        break;
                    }
                    case 42: {
                        // 42 = (5 << 3) | 2; appended.
                        SearchExt value = new SearchExt();
                        input.readMessage(value);
                        addSearchExt(value);
                        break;
                    }
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Six optional strings in fields 1 to 6; star and score are kept as text.
         */
        public static final class BannerInfo extends MessageMicro {
            public static final int TITLE_FIELD_NUMBER = 1;
            public static final int ACT_FIELD_NUMBER = 2;
            public static final int DESCRIPTION_FIELD_NUMBER = 3;
            public static final int IMAGE_FIELD_NUMBER = 4;
            public static final int STAR_FIELD_NUMBER = 5;
            public static final int SCORE_FIELD_NUMBER = 6;
            /**
             * -1 until computed.
             */
            private int cachedSize = -1;
            private boolean hasTitle;
            private String title_ = "";
            private boolean hasAct;
            private String act_ = "";
            private boolean hasDescription;
            private String description_ = "";
            private boolean hasImage;
            private String image_ = "";
            private boolean hasStar;
            private String star_ = "";
            private boolean hasScore;
            private String score_ = "";

            public static BannerInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (BannerInfo) new BannerInfo().mergeFrom(data);
            }

            public static BannerInfo parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (BannerInfo) new BannerInfo().mergeFrom(data, off, len);
            }

            public static BannerInfo parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static BannerInfo parseFrom(CodedInputStreamMicro input) throws IOException {
                return new BannerInfo().mergeFrom(input);
            }

            /**
             * Returns "" when unset.
             */
            public String getTitle() {
                return title_;
            }

            public boolean hasTitle() {
                return hasTitle;
            }

            /**
             * Null clears field 1.
             */
            public BannerInfo setTitle(String value) {
                if (value == null) {
                    return clearTitle();
                }
                hasTitle = true;
                title_ = value;
                return this;
            }

            public BannerInfo clearTitle() {
                hasTitle = false;
                title_ = "";
                return this;
            }

            public String getAct() {
                return act_;
            }

            public boolean hasAct() {
                return hasAct;
            }

            /**
             * Null clears field 2.
             */
            public BannerInfo setAct(String value) {
                if (value == null) {
                    return clearAct();
                }
                hasAct = true;
                act_ = value;
                return this;
            }

            public BannerInfo clearAct() {
                hasAct = false;
                act_ = "";
                return this;
            }

            public String getDescription() {
                return description_;
            }

            public boolean hasDescription() {
                return hasDescription;
            }

            /**
             * Null clears field 3.
             */
            public BannerInfo setDescription(String value) {
                if (value == null) {
                    return clearDescription();
                }
                hasDescription = true;
                description_ = value;
                return this;
            }

            public BannerInfo clearDescription() {
                hasDescription = false;
                description_ = "";
                return this;
            }

            public String getImage() {
                return image_;
            }

            public boolean hasImage() {
                return hasImage;
            }

            /**
             * Null clears field 4.
             */
            public BannerInfo setImage(String value) {
                if (value == null) {
                    return clearImage();
                }
                hasImage = true;
                image_ = value;
                return this;
            }

            public BannerInfo clearImage() {
                hasImage = false;
                image_ = "";
                return this;
            }

            public String getStar() {
                return star_;
            }

            public boolean hasStar() {
                return hasStar;
            }

            /**
             * Null clears field 5.
             */
            public BannerInfo setStar(String value) {
                if (value == null) {
                    return clearStar();
                }
                hasStar = true;
                star_ = value;
                return this;
            }

            public BannerInfo clearStar() {
                hasStar = false;
                star_ = "";
                return this;
            }

            public String getScore() {
                return score_;
            }

            public boolean hasScore() {
                return hasScore;
            }

            /**
             * Null clears field 6.
             */
            public BannerInfo setScore(String value) {
                if (value == null) {
                    return clearScore();
                }
                hasScore = true;
                score_ = value;
                return this;
            }

            public BannerInfo clearScore() {
                hasScore = false;
                score_ = "";
                return this;
            }

            /**
             * Clears all six strings and the cache.
             */
            public final BannerInfo clear() {
                clearTitle();
                clearAct();
                clearDescription();
                clearImage();
                clearStar();
                clearScore();
                cachedSize = -1;
                return this;
            }

            /**
             * No required fields.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Returns the cached size once computed.
             */
            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            /**
             * Each present string adds 2 bytes plus its UTF-8 length; score "4.5" adds 5.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
                }
                if (hasAct()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getAct());
                }
                if (hasDescription()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getDescription());
                }
                if (hasImage()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getImage());
                }
                if (hasStar()) {
                    size += CodedOutputStreamMicro.computeStringSize(5, getStar());
                }
                if (hasScore()) {
                    size += CodedOutputStreamMicro.computeStringSize(6, getScore());
                }
                cachedSize = size;
                return size;
            }

            /**
             * Writes fields 1 to 6 in order.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasTitle()) {
                    output.writeString(1, getTitle());
                }
                if (hasAct()) {
                    output.writeString(2, getAct());
                }
                if (hasDescription()) {
                    output.writeString(3, getDescription());
                }
                if (hasImage()) {
                    output.writeString(4, getImage());
                }
                if (hasStar()) {
                    output.writeString(5, getStar());
                }
                if (hasScore()) {
                    output.writeString(6, getScore());
                }
            }

            /**
             * Tags 10 to 50 in steps of 8 are string fields 1 to 6.
             */
            @Override
            public BannerInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            setTitle(input.readString());
                            break;
                        }
                        case 18: {
                            setAct(input.readString());
                            break;
                        }
                        case 26: {
                            setDescription(input.readString());
                            break;
                        }
                        case 34: {
                            setImage(input.readString());
                            break;
                        }
                        case 42: {
                            setStar(input.readString());
                            break;
                        }
                        case 50: {
                            setScore(input.readString());
                            break;
                        }
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Two optional strings in fields 1 and 2.
         */
        public static final class DActCard extends MessageMicro {
            public static final int IMG_URL_FIELD_NUMBER = 1;
            public static final int LINK_FIELD_NUMBER = 2;
            /**
             * -1 until computed.
             */
            private int cachedSize = -1;
            private boolean hasImgUrl;
            private String imgUrl_ = "";
            private boolean hasLink;
            private String link_ = "";

            public static DActCard parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (DActCard) new DActCard().mergeFrom(data);
            }

            public static DActCard parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (DActCard) new DActCard().mergeFrom(data, off, len);
            }

            public static DActCard parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static DActCard parseFrom(CodedInputStreamMicro input) throws IOException {
                return new DActCard().mergeFrom(input);
            }

            /**
             * Returns "" when unset.
             */
            public String getImgUrl() {
                return imgUrl_;
            }

            public boolean hasImgUrl() {
                return hasImgUrl;
            }

            /**
             * Null clears field 1.
             */
            public DActCard setImgUrl(String value) {
                if (value == null) {
                    return clearImgUrl();
                }
                hasImgUrl = true;
                imgUrl_ = value;
                return this;
            }

            public DActCard clearImgUrl() {
                hasImgUrl = false;
                imgUrl_ = "";
                return this;
            }

            public String getLink() {
                return link_;
            }

            public boolean hasLink() {
                return hasLink;
            }

            /**
             * Null clears field 2.
             */
            public DActCard setLink(String value) {
                if (value == null) {
                    return clearLink();
                }
                hasLink = true;
                link_ = value;
                return this;
            }

            public DActCard clearLink() {
                hasLink = false;
                link_ = "";
                return this;
            }

            /**
             * Clears both strings and the cache.
             */
            public final DActCard clear() {
                clearImgUrl();
                clearLink();
                cachedSize = -1;
                return this;
            }

            /**
             * No required fields.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Computes only while the cache is -1.
             */
            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            /**
             * Each present string adds 2 bytes plus its UTF-8 length.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasImgUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getImgUrl());
                }
                if (hasLink()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getLink());
                }
                cachedSize = size;
                return size;
            }

            /**
             * Writes field 1, then field 2.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasImgUrl()) {
                    output.writeString(1, getImgUrl());
                }
                if (hasLink()) {
                    output.writeString(2, getLink());
                }
            }

            /**
             * Tags 10 and 18 map to fields 1 and 2.
             */
            @Override
            public DActCard mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            setImgUrl(input.readString());
                            break;
                        }
                        case 18: {
                            setLink(input.readString());
                            break;
                        }
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Two optional strings in fields 1 and 2.
         */
        public static final class SearchExt extends MessageMicro {
            public static final int TITLE_FIELD_NUMBER = 1;
            public static final int WD_FIELD_NUMBER = 2;
            /**
             * -1 until computed.
             */
            private int cachedSize = -1;
            private boolean hasTitle;
            private String title_ = "";
            private boolean hasWd;
            private String wd_ = "";

            public static SearchExt parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (SearchExt) new SearchExt().mergeFrom(data);
            }

            public static SearchExt parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (SearchExt) new SearchExt().mergeFrom(data, off, len);
            }

            public static SearchExt parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static SearchExt parseFrom(CodedInputStreamMicro input) throws IOException {
                return new SearchExt().mergeFrom(input);
            }

            /**
             * Returns "" when unset.
             */
            public String getTitle() {
                return title_;
            }

            public boolean hasTitle() {
                return hasTitle;
            }

            /**
             * Null clears field 1.
             */
            public SearchExt setTitle(String value) {
                if (value == null) {
                    return clearTitle();
                }
                hasTitle = true;
                title_ = value;
                return this;
            }

            public SearchExt clearTitle() {
                hasTitle = false;
                title_ = "";
                return this;
            }

            public String getWd() {
                return wd_;
            }

            public boolean hasWd() {
                return hasWd;
            }

            /**
             * Null clears field 2.
             */
            public SearchExt setWd(String value) {
                if (value == null) {
                    return clearWd();
                }
                hasWd = true;
                wd_ = value;
                return this;
            }

            public SearchExt clearWd() {
                hasWd = false;
                wd_ = "";
                return this;
            }

            /**
             * Clears both strings and the cache.
             */
            public final SearchExt clear() {
                clearTitle();
                clearWd();
                cachedSize = -1;
                return this;
            }

            /**
             * No required fields.
             */
            public final boolean isInitialized() {
                return true;
            }

            /**
             * Returns the cached size once computed.
             */
            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            /**
             * title "a" and wd "bc" give 3 + 4 = 7.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getTitle());
                }
                if (hasWd()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getWd());
                }
                cachedSize = size;
                return size;
            }

            /**
             * Writes field 1, then field 2.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasTitle()) {
                    output.writeString(1, getTitle());
                }
                if (hasWd()) {
                    output.writeString(2, getWd());
                }
            }

            /**
             * Tags 10 and 18 map to fields 1 and 2.
             */
            @Override
            public SearchExt mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            setTitle(input.readString());
                            break;
                        }
                        case 18: {
                            setWd(input.readString());
                            break;
                        }
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * One optional int32 in field 1; held in the root's field 9.
     */
    public static final class PreviousCity extends MessageMicro {
        public static final int CODE_FIELD_NUMBER = 1;
        /**
         * -1 until computed.
         */
        private int cachedSize = -1;
        private boolean hasCode;
        private int code_ = 0;

        public static PreviousCity parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (PreviousCity) new PreviousCity().mergeFrom(data);
        }

        public static PreviousCity parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (PreviousCity) new PreviousCity().mergeFrom(data, off, len);
        }

        public static PreviousCity parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static PreviousCity parseFrom(CodedInputStreamMicro input) throws IOException {
            return new PreviousCity().mergeFrom(input);
        }

        /**
         * 0 when unset.
         */
        public int getCode() {
            return code_;
        }

        public boolean hasCode() {
            return hasCode;
        }

        /**
         * Marks field 1 present for any int.
         */
        public PreviousCity setCode(int value) {
            hasCode = true;
            code_ = value;
            return this;
        }

        public PreviousCity clearCode() {
            hasCode = false;
            code_ = 0;
            return this;
        }

        /**
         * Clears the code and the cache.
         */
        public final PreviousCity clear() {
            clearCode();
            cachedSize = -1;
            return this;
        }

        /**
         * No required fields.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Computes only while the cache is -1.
         */
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * code 131 needs a two-byte varint, so the size is 1 + 2 = 3.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasCode()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getCode());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Writes the code when present.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasCode()) {
                output.writeInt32(1, getCode());
            }
        }

        /**
         * Tag 8 sets the code; other tags are skipped.
         */
        @Override
        public PreviousCity mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        setCode(input.readInt32());
                        break;
                    }
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * An int32 in field 1 and a repeated string list in field 2. Nothing here keeps the int equal
     * to the list size; the two are set independently.
     */
    public static final class Psrs extends MessageMicro {
        public static final int S_E_NUM_FIELD_NUMBER = 1;
        public static final int S_E_RESULT_FIELD_NUMBER = 2;
        /**
         * -1 until computed.
         */
        private int cachedSize = -1;
        private boolean hasSENum;
        private int sENum_ = 0;
        private List<String> sEResult_ = Collections.emptyList();

        public static Psrs parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Psrs) new Psrs().mergeFrom(data);
        }

        public static Psrs parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Psrs) new Psrs().mergeFrom(data, off, len);
        }

        public static Psrs parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Psrs parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Psrs().mergeFrom(input);
        }

        /**
         * 0 when unset.
         */
        public int getSENum() {
            return sENum_;
        }

        public boolean hasSENum() {
            return hasSENum;
        }

        /**
         * Marks field 1 present for any int.
         */
        public Psrs setSENum(int value) {
            hasSENum = true;
            sENum_ = value;
            return this;
        }

        public Psrs clearSENum() {
            hasSENum = false;
            sENum_ = 0;
            return this;
        }

        /**
         * Live list for field 2.
         */
        public List<String> getSEResultList() {
            return sEResult_;
        }

        public int getSEResultCount() {
            return sEResult_.size();
        }

        /**
         * Out-of-range index throws.
         */
        public String getSEResult(int index) {
            return sEResult_.get(index);
        }

        /**
         * Replaces an existing string; null throws.
         */
        public Psrs setSEResult(int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            sEResult_.set(index, value);
            return this;
        }

        /**
         * Appends, allocating the ArrayList on the first call.
         */
        public Psrs addSEResult(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (sEResult_.isEmpty()) {
                sEResult_ = new ArrayList<String>();
            }
            sEResult_.add(value);
            return this;
        }

        /**
         * Swaps in the shared empty list.
         */
        public Psrs clearSEResult() {
            sEResult_ = Collections.emptyList();
            return this;
        }

        /**
         * Clears both fields and the cache.
         */
        public final Psrs clear() {
            clearSENum();
            clearSEResult();
            cachedSize = -1;
            return this;
        }

        /**
         * No required fields.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Returns the cached size once computed.
         */
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * sENum 2 with two strings "a" and "b" give 2 + 2 × 3 = 8.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasSENum()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getSENum());
            }
            for (String element : getSEResultList()) {
                size += CodedOutputStreamMicro.computeStringSize(2, element);
            }
            cachedSize = size;
            return size;
        }

        /**
         * Writes the int, then each string under field 2.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasSENum()) {
                output.writeInt32(1, getSENum());
            }
            for (String element : getSEResultList()) {
                output.writeString(2, element);
            }
        }

        /**
         * Tag 8 sets the int and tag 18 appends a string.
         */
        @Override
        public Psrs mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: {
                        setSENum(input.readInt32());
                        break;
                    }
                    case 18: {
                        addSEResult(input.readString());
                        break;
                    }
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * One optional string in field 1; records of this type fill the root's repeated field 5.
     */
    public static final class SuggestQuery extends MessageMicro {
        public static final int QUERY_FIELD_NUMBER = 1;
        /**
         * -1 until computed.
         */
        private int cachedSize = -1;
        private boolean hasQuery;
        private String query_ = "";

        public static SuggestQuery parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (SuggestQuery) new SuggestQuery().mergeFrom(data);
        }

        public static SuggestQuery parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (SuggestQuery) new SuggestQuery().mergeFrom(data, off, len);
        }

        public static SuggestQuery parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static SuggestQuery parseFrom(CodedInputStreamMicro input) throws IOException {
            return new SuggestQuery().mergeFrom(input);
        }

        /**
         * Returns "" when unset.
         */
        public String getQuery() {
            return query_;
        }

        public boolean hasQuery() {
            return hasQuery;
        }

        /**
         * Null clears; "" stays present.
         */
        public SuggestQuery setQuery(String value) {
            if (value == null) {
                return clearQuery();
            }
            hasQuery = true;
            query_ = value;
            return this;
        }

        public SuggestQuery clearQuery() {
            hasQuery = false;
            query_ = "";
            return this;
        }

        /**
         * Clears the query and the cache.
         */
        public final SuggestQuery clear() {
            clearQuery();
            cachedSize = -1;
            return this;
        }

        /**
         * No required fields.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Computes only while the cache is -1.
         */
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        /**
         * query "abc" gives 1 + 1 + 3 = 5.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasQuery()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getQuery());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Writes the query when present.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasQuery()) {
                output.writeString(1, getQuery());
            }
        }

        /**
         * Tag 10 sets the query; the last occurrence wins and other tags are skipped.
         */
        @Override
        public SuggestQuery mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        setQuery(input.readString());
                        break;
                    }
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
