/*
 * Holds a bus route answer as protobuf micro messages and converts it to and from the wire format.
 * Bus is the top message: repeated Routes under field 1, plus single Option, CurrentCity and Taxi
 * messages under fields 2 to 4. Each Routes holds Legs; each Legs holds Steps and LinePrice
 * entries; each Steps holds Step messages with a Vehicle, a DictInstruction and LowerSteps. Every
 * class follows one pattern: a has flag per singular field, an immutable empty list per repeated
 * field until its first add, getSerializedSize summing set fields into cachedSize, writeTo writing
 * them in field-number order, and mergeFrom reading tags until 0. Parsing goes top down, each
 * mergeFrom creating its child messages and letting them read their own bytes.
 */
package com.baidu.entity.pb;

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
 * Top-level message: routes is repeated under field 1, while option, currentCity and taxi are
 * single messages under 2, 3 and 4. Each field number matches the tag read in mergeFrom, since tag
 * = field << 3 | wire type and all four fields are length-delimited (type 2). So field 1 gives tag
 * 10, field 2 gives 18, field 3 gives 26 and field 4 gives 34.
 */
public final class Bus extends MessageMicro {
    public static final int ROUTES_FIELD_NUMBER = 1;
    public static final int OPTION_FIELD_NUMBER = 2;
    public static final int CURRENT_CITY_FIELD_NUMBER = 3;
    public static final int TAXI_FIELD_NUMBER = 4;
    /**
     * -1 means no size has been computed yet. getSerializedSize overwrites it and clear resets it
     * to -1, but no setter touches it. After a field changes, getCachedSize can therefore return
     * the size from before the change until getSerializedSize runs again.
     */
    private int cachedSize = -1;
    /**
     * Starts as the shared immutable empty list, so a fresh Bus allocates no list. addRoutes swaps
     * in an ArrayList on the first add, and clearRoutes swaps the empty list back in.
     */
    private List<Routes> routes_ = Collections.emptyList();
    /**
     * Presence is tracked by this flag, not by option_ being non-null. setOption and clearOption
     * change the two together, and getSerializedSize and writeTo look only at the flag.
     */
    private boolean hasOption;
    private Option option_ = null;
    private boolean hasCurrentCity;
    private CurrentCity currentCity_ = null;
    private boolean hasTaxi;
    private Taxi taxi_ = null;

    /**
     * mergeFrom(byte[]) comes from MessageMicro and returns the base type, hence the cast. Every
     * parseFrom starts from a new Bus, so nothing from an earlier parse carries over. A malformed
     * buffer ends in InvalidProtocolBufferMicroException.
     */
    public static Bus parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Bus) new Bus().mergeFrom(data);
    }

    /**
     * Parses len bytes starting at off, so one buffer can hold several messages back to back. off
     * and len must lie within data.
     */
    public static Bus parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Bus) new Bus().mergeFrom(data, off, len);
    }

    /**
     * Wraps the stream in a CodedInputStreamMicro and reads until the stream ends or an end-group
     * tag appears. Read errors surface as IOException.
     */
    public static Bus parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Bus parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Bus().mergeFrom(input);
    }

    /**
     * Returns the live list, not a copy. Before the first addRoutes it is the immutable empty
     * list, so adding to it directly throws UnsupportedOperationException. After the first
     * addRoutes, changes made to the returned list change this Bus.
     */
    public List<Routes> getRoutesList() {
        return routes_;
    }

    public int getRoutesCount() {
        return routes_.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getRoutesCount() - 1.
     */
    public Routes getRoutes(int index) {
        return routes_.get(index);
    }

    /**
     * Replaces the route at an existing index and cannot grow the list. Null is refused with
     * NullPointerException before the list is touched, so a failed call leaves the list as it was.
     */
    public Bus setRoutes(int index, Routes value) {
        if (value == null) {
            throw new NullPointerException();
        }
        routes_.set(index, value);
        return this;
    }

    /**
     * Null throws, because a repeated field cannot hold a missing element. Any other route is
     * appended by reference after the ones already held.
     */
    public Bus addRoutes(Routes value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The immutable default cannot take elements, so the first add replaces it with an
        // ArrayList. Later adds reuse that list, since it is no longer empty.
        if (routes_.isEmpty()) {
            routes_ = new ArrayList<Routes>();
        }
        routes_.add(value);
        return this;
    }

    /**
     * Swaps the shared empty list back in instead of clearing the old list. A list obtained
     * earlier from getRoutesList keeps its elements and is no longer linked to this Bus.
     */
    public Bus clearRoutes() {
        routes_ = Collections.emptyList();
        return this;
    }

    /**
     * Null until an Option is set or parsed; check hasOption first.
     */
    public Option getOption() {
        return option_;
    }

    public boolean hasOption() {
        return hasOption;
    }

    /**
     * Null clears the field rather than throwing, unlike the repeated-field setters. A non-null
     * value is kept by reference, so later changes to it show in this Bus.
     */
    public Bus setOption(Option value) {
        if (value == null) {
            return clearOption();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    public Bus clearOption() {
        hasOption = false;
        option_ = null;
        return this;
    }

    /**
     * Null until a CurrentCity is set or parsed; hasCurrentCity tells whether field 3 is present.
     */
    public CurrentCity getCurrentCity() {
        return currentCity_;
    }

    public boolean hasCurrentCity() {
        return hasCurrentCity;
    }

    public Bus setCurrentCity(CurrentCity value) {
        if (value == null) {
            return clearCurrentCity();
        }
        hasCurrentCity = true;
        currentCity_ = value;
        return this;
    }

    public Bus clearCurrentCity() {
        hasCurrentCity = false;
        currentCity_ = null;
        return this;
    }

    /**
     * Null until set. Taxi has no fields of its own, so hasTaxi is all this field carries.
     */
    public Taxi getTaxi() {
        return taxi_;
    }

    public boolean hasTaxi() {
        return hasTaxi;
    }

    public Bus setTaxi(Taxi value) {
        if (value == null) {
            return clearTaxi();
        }
        hasTaxi = true;
        taxi_ = value;
        return this;
    }

    public Bus clearTaxi() {
        hasTaxi = false;
        taxi_ = null;
        return this;
    }

    /**
     * Resets all four fields and marks the size as not computed. This lets one instance be reused
     * for another mergeFrom without the old routes having new ones appended to them.
     */
    public final Bus clear() {
        clearRoutes();
        clearOption();
        clearCurrentCity();
        clearTaxi();
        cachedSize = -1;
        return this;
    }

    /**
     * No field is required, so every instance counts as complete and nothing is checked before
     * writing.
     */
    public final boolean isInitialized() {
        return true;
    }

    /**
     * Computes the size only while none is stored. Otherwise it returns the stored value, even if
     * fields changed after it was computed.
     */
    @Override
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public int getSerializedSize() {
        // Each set field adds its tag, a length prefix and the nested message's size. A Bus
        // holding only a Taxi, whose body is empty, comes to 2 bytes: 1 for tag 34 and 1 for the
        // length 0. An Option with a 130-byte body costs 1 + 2 + 130 = 133, because lengths above
        // 127 need two varint bytes.
        int size = 0;
        // Every route adds its own tag and length, so three routes add three tags; an empty list
        // adds nothing.
        for (Routes element : getRoutesList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getOption());
        }
        if (hasCurrentCity()) {
            size += CodedOutputStreamMicro.computeMessageSize(3, getCurrentCity());
        }
        if (hasTaxi()) {
            size += CodedOutputStreamMicro.computeMessageSize(4, getTaxi());
        }
        // The size is stored so that getCachedSize can answer without a second pass. getCachedSize
        // is what is used when this message's length is written inside another message.
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Fields go out in field-number order, routes first and each with its own tag 10. Parsing
        // these bytes back therefore gives the routes in the same order.
        for (Routes element : getRoutesList()) {
            output.writeMessage(1, element);
        }
        // Only flagged fields are written; a cleared Option leaves no bytes at all, not an empty
        // field 2.
        if (hasOption()) {
            output.writeMessage(2, getOption());
        }
        if (hasCurrentCity()) {
            output.writeMessage(3, getCurrentCity());
        }
        if (hasTaxi()) {
            output.writeMessage(4, getTaxi());
        }
    }

    @Override
    public Bus mergeFrom(CodedInputStreamMicro input) throws IOException {
        // Loops until readTag returns 0, which marks the end of the input or of the current length
        // limit.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2. Each occurrence reads a new Routes within
                // its length prefix and appends it, so the routes keep the order they were read
                // in.
                case 10: {
                    Routes value = new Routes();
                    input.readMessage(value);
                    addRoutes(value);
                    break;
                }
                // A second field 2 in the input replaces the first Option rather than merging into
                // it, because a fresh Option is read and set each time.
                case 18: {
                    Option value = new Option();
                    input.readMessage(value);
                    setOption(value);
                    break;
                }
                // Tag 26 is field 3; as with option, the last CurrentCity read wins.
                case 26: {
                    CurrentCity value = new CurrentCity();
                    input.readMessage(value);
                    setCurrentCity(value);
                    break;
                }
                // Tag 34 is field 4. Taxi skips whatever its body holds, so only the fact that the
                // field was present is kept, through hasTaxi.
                case 34: {
                    Taxi value = new Taxi();
                    input.readMessage(value);
                    setTaxi(value);
                    break;
                }
                // parseUnknownField skips a tag this class doesn't know and returns true to carry
                // on. On false, as for an end-group tag, the loop stops and returns what was read
                // so far.
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Bus's field 2 message. It has ten fields: Start and End messages (1, 2), a string exptime
     * (3), int32s sy, interCity, cty, total and pn (4, 5, 6, 8, 9), repeated DataProvider messages
     * (7) and repeated strings startTimes (10). The repeated fields sit among the singular ones in
     * field order, and writeTo and getSerializedSize both follow that order.
     */
    public static final class Option extends MessageMicro {
        public static final int START_FIELD_NUMBER = 1;
        public static final int END_FIELD_NUMBER = 2;
        public static final int EXPTIME_FIELD_NUMBER = 3;
        public static final int SY_FIELD_NUMBER = 4;
        public static final int INTER_CITY_FIELD_NUMBER = 5;
        public static final int CTY_FIELD_NUMBER = 6;
        public static final int DATA_PROVIDER_FIELD_NUMBER = 7;
        public static final int TOTAL_FIELD_NUMBER = 8;
        public static final int PN_FIELD_NUMBER = 9;
        public static final int START_TIMES_FIELD_NUMBER = 10;
        /**
         * Same rule as in Bus: -1 until sized, reset by clear, untouched by the setters.
         */
        private int cachedSize = -1;
        private boolean hasStart;
        private Start start_ = null;
        private boolean hasEnd;
        private End end_ = null;
        private boolean hasExptime;
        /**
         * Strings default to "" and ints to 0, so a getter on an unset field returns that default.
         * hasExptime is what tells an unset exptime from one set to "".
         */
        private String exptime_ = "";
        private boolean hasSy;
        private int sy_ = 0;
        private boolean hasInterCity;
        private int interCity_ = 0;
        private boolean hasCty;
        private int cty_ = 0;
        /**
         * dataProvider_ and, further down, startTimes_ each begin as the shared empty list and get
         * their own ArrayList on their first add.
         */
        private List<DataProvider> dataProvider_ = Collections.emptyList();
        private boolean hasTotal;
        private int total_ = 0;
        private boolean hasPn;
        private int pn_ = 0;
        private List<String> startTimes_ = Collections.emptyList();

        /**
         * Parses a whole Option body into a new instance. Bytes holding only unknown tags give an
         * Option with every has flag false and both lists empty.
         */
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
         * Null until set or parsed; hasStart tells whether field 1 is present.
         */
        public Start getStart() {
            return start_;
        }

        public boolean hasStart() {
            return hasStart;
        }

        /**
         * Stores the given Start by reference, so later changes to it show in this Option. Null
         * goes to clearStart instead of throwing.
         */
        public Option setStart(Start value) {
            if (value == null) {
                return clearStart();
            }
            hasStart = true;
            start_ = value;
            return this;
        }

        public Option clearStart() {
            hasStart = false;
            start_ = null;
            return this;
        }

        public End getEnd() {
            return end_;
        }

        public boolean hasEnd() {
            return hasEnd;
        }

        /**
         * Same rules as setStart, for field 2: null clears, and anything else is stored by
         * reference and flagged.
         */
        public Option setEnd(End value) {
            if (value == null) {
                return clearEnd();
            }
            hasEnd = true;
            end_ = value;
            return this;
        }

        public Option clearEnd() {
            hasEnd = false;
            end_ = null;
            return this;
        }

        /**
         * Returns "" when unset; check hasExptime to tell the two cases apart.
         */
        public String getExptime() {
            return exptime_;
        }

        public boolean hasExptime() {
            return hasExptime;
        }

        /**
         * A null value clears exptime back to "" with hasExptime false. An empty string instead
         * sets the flag and is still written, as tag 26 with length 0.
         */
        public Option setExptime(String value) {
            if (value == null) {
                return clearExptime();
            }
            hasExptime = true;
            exptime_ = value;
            return this;
        }

        public Option clearExptime() {
            hasExptime = false;
            exptime_ = "";
            return this;
        }

        /**
         * 0 when unset; hasSy tells an unset sy from a set 0.
         */
        public int getSy() {
            return sy_;
        }

        public boolean hasSy() {
            return hasSy;
        }

        /**
         * Int fields take any value and set the flag even for 0. So setSy(0) still writes field 4,
         * as two bytes.
         */
        public Option setSy(int value) {
            hasSy = true;
            sy_ = value;
            return this;
        }

        /**
         * Puts sy back to 0 with the flag cleared, so field 4 is no longer written.
         */
        public Option clearSy() {
            hasSy = false;
            sy_ = 0;
            return this;
        }

        public int getInterCity() {
            return interCity_;
        }

        public boolean hasInterCity() {
            return hasInterCity;
        }

        /**
         * Same pattern as setSy, for field 5, with no range check on the value.
         */
        public Option setInterCity(int value) {
            hasInterCity = true;
            interCity_ = value;
            return this;
        }

        public Option clearInterCity() {
            hasInterCity = false;
            interCity_ = 0;
            return this;
        }

        public int getCty() {
            return cty_;
        }

        public boolean hasCty() {
            return hasCty;
        }

        /**
         * Field 6: the flag goes up on any value, 0 included.
         */
        public Option setCty(int value) {
            hasCty = true;
            cty_ = value;
            return this;
        }

        public Option clearCty() {
            hasCty = false;
            cty_ = 0;
            return this;
        }

        /**
         * Live list. The immutable empty default throws on a direct add until addDataProvider has
         * run once.
         */
        public List<DataProvider> getDataProviderList() {
            return dataProvider_;
        }

        public int getDataProviderCount() {
            return dataProvider_.size();
        }

        public DataProvider getDataProvider(int index) {
            return dataProvider_.get(index);
        }

        /**
         * The index must be below getDataProviderCount(), and null is refused before the list is
         * touched.
         */
        public Option setDataProvider(int index, DataProvider value) {
            if (value == null) {
                throw new NullPointerException();
            }
            dataProvider_.set(index, value);
            return this;
        }

        /**
         * Null throws. The first add replaces the immutable default with an ArrayList; later adds
         * append to it.
         */
        public Option addDataProvider(DataProvider value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (dataProvider_.isEmpty()) {
                dataProvider_ = new ArrayList<DataProvider>();
            }
            dataProvider_.add(value);
            return this;
        }

        /**
         * Swaps the empty list back in; a list obtained earlier keeps its entries.
         */
        public Option clearDataProvider() {
            dataProvider_ = Collections.emptyList();
            return this;
        }

        public int getTotal() {
            return total_;
        }

        public boolean hasTotal() {
            return hasTotal;
        }

        /**
         * Field 8; like the other int setters, it flags the field even for 0.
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

        public int getPn() {
            return pn_;
        }

        public boolean hasPn() {
            return hasPn;
        }

        /**
         * Field 9, same pattern: the value is stored as given and the flag is set.
         */
        public Option setPn(int value) {
            hasPn = true;
            pn_ = value;
            return this;
        }

        public Option clearPn() {
            hasPn = false;
            pn_ = 0;
            return this;
        }

        /**
         * Live list of start times, in the order they were added or read.
         */
        public List<String> getStartTimesList() {
            return startTimes_;
        }

        public int getStartTimesCount() {
            return startTimes_.size();
        }

        public String getStartTimes(int index) {
            return startTimes_.get(index);
        }

        /**
         * Replaces a start time at an existing index. Null throws, and the list stays as it was.
         */
        public Option setStartTimes(int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            startTimes_.set(index, value);
            return this;
        }

        /**
         * Null throws before the list is swapped, so a failed first add leaves the immutable
         * default in place.
         */
        public Option addStartTimes(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (startTimes_.isEmpty()) {
                startTimes_ = new ArrayList<String>();
            }
            startTimes_.add(value);
            return this;
        }

        public Option clearStartTimes() {
            startTimes_ = Collections.emptyList();
            return this;
        }

        /**
         * Clears all ten fields, both lists included, and drops the stored size.
         */
        public final Option clear() {
            clearStart();
            clearEnd();
            clearExptime();
            clearSy();
            clearInterCity();
            clearCty();
            clearDataProvider();
            clearTotal();
            clearPn();
            clearStartTimes();
            cachedSize = -1;
            return this;
        }

        /**
         * There are no required fields, so this never blocks a write.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Uses the stored size while there is one; a change made since then isn't reflected until
         * getSerializedSize runs.
         */
        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            // Worked size: with only sy = 5 and pn = 300 set, the total is 5 bytes. Field 4 takes
            // 1 tag byte and 1 value byte. Field 9 takes 1 tag byte and 2 value bytes, since 300
            // needs two varint bytes.
            int size = 0;
            if (hasStart()) {
                // Start and End each add a tag, a length prefix and their own getSerializedSize.
                // That call also stores their cachedSize for the write that follows.
                size += CodedOutputStreamMicro.computeMessageSize(1, getStart());
            }
            if (hasEnd()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, getEnd());
            }
            if (hasExptime()) {
                // A string adds its tag, a length prefix and its UTF-8 bytes, so an exptime of
                // "abc" adds 1 + 1 + 3 = 5.
                size += CodedOutputStreamMicro.computeStringSize(3, getExptime());
            }
            if (hasSy()) {
                // int32 values are varints and a negative one takes ten bytes, so a negative sy
                // costs 11 bytes with its tag.
                size += CodedOutputStreamMicro.computeInt32Size(4, getSy());
            }
            if (hasInterCity()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getInterCity());
            }
            if (hasCty()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getCty());
            }
            // DataProvider bodies are empty, so each entry adds exactly 2 bytes: tag 58 and a 0
            // length.
            for (DataProvider element : getDataProviderList()) {
                size += CodedOutputStreamMicro.computeMessageSize(7, element);
            }
            if (hasTotal()) {
                size += CodedOutputStreamMicro.computeInt32Size(8, getTotal());
            }
            if (hasPn()) {
                size += CodedOutputStreamMicro.computeInt32Size(9, getPn());
            }
            // Each start time adds its own tag, so two 3-character ASCII entries add 2 × (1 + 1 +
            // 3) = 10.
            for (String element : getStartTimesList()) {
                size += CodedOutputStreamMicro.computeStringSize(10, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Every field written here must also be counted in getSerializedSize, because the
            // enclosing Bus writes this message's cached size as its length prefix ahead of these
            // bytes.
            if (hasStart()) {
                output.writeMessage(1, getStart());
            }
            if (hasEnd()) {
                output.writeMessage(2, getEnd());
            }
            if (hasExptime()) {
                output.writeString(3, getExptime());
            }
            if (hasSy()) {
                output.writeInt32(4, getSy());
            }
            if (hasInterCity()) {
                output.writeInt32(5, getInterCity());
            }
            if (hasCty()) {
                output.writeInt32(6, getCty());
            }
            // Repeated messages go out one tag 58 each, in list order.
            for (DataProvider element : getDataProviderList()) {
                output.writeMessage(7, element);
            }
            if (hasTotal()) {
                output.writeInt32(8, getTotal());
            }
            if (hasPn()) {
                output.writeInt32(9, getPn());
            }
            for (String element : getStartTimesList()) {
                output.writeString(10, element);
            }
        }

        @Override
        public Option mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Tags follow field << 3 | wire type. 10 and 18 are the Start and End messages, 26 the
            // exptime string, 32 to 72 the varint fields, and 58 and 82 the repeated message and
            // string fields.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A second tag 10 replaces the Start read before it, since a new Start is read
                    // and set each time.
                    case 10: {
                        Start value = new Start();
                        input.readMessage(value);
                        setStart(value);
                        break;
                    }
                    case 18: {
                        End value = new End();
                        input.readMessage(value);
                        setEnd(value);
                        break;
                    }
                    case 26: {
                        setExptime(input.readString());
                        break;
                    }
                    // An int field read again overwrites the earlier value, so the last occurrence
                    // wins.
                    case 32: {
                        setSy(input.readInt32());
                        break;
                    }
                    case 40: {
                        setInterCity(input.readInt32());
                        break;
                    }
                    case 48: {
                        setCty(input.readInt32());
                        break;
                    }
                    // Each tag 58 appends one DataProvider, whose mergeFrom skips its body.
                    case 58: {
                        DataProvider value = new DataProvider();
                        input.readMessage(value);
                        addDataProvider(value);
                        break;
                    }
                    case 64: {
                        setTotal(input.readInt32());
                        break;
                    }
                    case 72: {
                        setPn(input.readInt32());
                        break;
                    }
                    // Each tag 82 appends one start time, in the order read, duplicates included.
                    case 82: {
                        addStartTimes(input.readString());
                        break;
                    }
                    // Unknown tags are skipped; a false from parseUnknownField ends the loop early
                    // with what was read so far.
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Option's field 7 element, a message with no fields of its own. Every tag in its body is
         * skipped on reading, it sizes to 0 and writeTo writes nothing. So only the number of
         * entries in Option survives a round trip.
         */
        public static final class DataProvider extends MessageMicro {
            private int cachedSize = -1;

            /**
             * Any well-formed bytes parse to an empty DataProvider.
             */
            public static DataProvider parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (DataProvider) new DataProvider().mergeFrom(data);
            }

            public static DataProvider parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (DataProvider) new DataProvider().mergeFrom(data, off, len);
            }

            public static DataProvider parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static DataProvider parseFrom(CodedInputStreamMicro input) throws IOException {
                return new DataProvider().mergeFrom(input);
            }

            /**
             * With no fields, clearing only drops the stored size.
             */
            public final DataProvider clear() {
                cachedSize = -1;
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            @Override
            public int getSerializedSize() {
                // Always 0; inside Option each entry still costs its tag and length, 2 bytes.
                int size = 0;
                cachedSize = size;
                return size;
            }

            /**
             * Writes nothing, matching the size of 0.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
            }

            @Override
            public DataProvider mergeFrom(CodedInputStreamMicro input) throws IOException {
                // Reads until tag 0, handing every other tag to parseUnknownField. The caller's
                // readMessage limits it to its own length prefix.
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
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
         * Option's field 2 message, with repeated int32 spt (field 1) and the strings rgcName (2)
         * and wd (3). Start below has the same fields, tags and code, so bytes written by one
         * parse as the other.
         */
        public static final class End extends MessageMicro {
            public static final int SPT_FIELD_NUMBER = 1;
            public static final int RGC_NAME_FIELD_NUMBER = 2;
            public static final int WD_FIELD_NUMBER = 3;
            private int cachedSize = -1;
            /**
             * Boxed Integer list: getSpt unboxes, while setSpt and addSpt box the int. The shared
             * empty default throws on a direct add.
             */
            private List<Integer> spt_ = Collections.emptyList();
            private boolean hasRgcName;
            /**
             * rgcName_ and wd_ default to ""; their flags tell whether fields 2 and 3 are present.
             */
            private String rgcName_ = "";
            private boolean hasWd;
            private String wd_ = "";

            /**
             * Parses a whole End body into a new instance.
             */
            public static End parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (End) new End().mergeFrom(data);
            }

            public static End parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (End) new End().mergeFrom(data, off, len);
            }

            public static End parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static End parseFrom(CodedInputStreamMicro input) throws IOException {
                return new End().mergeFrom(input);
            }

            /**
             * Live list of spt values, in the order they were read or added.
             */
            public List<Integer> getSptList() {
                return spt_;
            }

            public int getSptCount() {
                return spt_.size();
            }

            /**
             * Unboxes the element; an index outside the list throws IndexOutOfBoundsException.
             */
            public int getSpt(int index) {
                return spt_.get(index);
            }

            /**
             * No null check is needed for an int. The index must already exist, so this cannot
             * grow the list.
             */
            public End setSpt(int index, int value) {
                spt_.set(index, value);
                return this;
            }

            /**
             * The first value replaces the immutable default with an ArrayList; later values
             * append.
             */
            public End addSpt(int value) {
                if (spt_.isEmpty()) {
                    spt_ = new ArrayList<Integer>();
                }
                spt_.add(value);
                return this;
            }

            /**
             * Swaps the empty list back in rather than clearing, so a list obtained earlier keeps
             * its values.
             */
            public End clearSpt() {
                spt_ = Collections.emptyList();
                return this;
            }

            public String getRgcName() {
                return rgcName_;
            }

            public boolean hasRgcName() {
                return hasRgcName;
            }

            /**
             * Null clears rgcName and its flag. An empty string counts as set and is written as
             * tag 18 with length 0.
             */
            public End setRgcName(String value) {
                if (value == null) {
                    return clearRgcName();
                }
                hasRgcName = true;
                rgcName_ = value;
                return this;
            }

            public End clearRgcName() {
                hasRgcName = false;
                rgcName_ = "";
                return this;
            }

            public String getWd() {
                return wd_;
            }

            public boolean hasWd() {
                return hasWd;
            }

            /**
             * Same rule for wd: null clears, and any other string is stored and flagged.
             */
            public End setWd(String value) {
                if (value == null) {
                    return clearWd();
                }
                hasWd = true;
                wd_ = value;
                return this;
            }

            public End clearWd() {
                hasWd = false;
                wd_ = "";
                return this;
            }

            /**
             * Resets spt to the empty list, both strings to "" with their flags cleared, and the
             * stored size.
             */
            public final End clear() {
                clearSpt();
                clearRgcName();
                clearWd();
                cachedSize = -1;
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Returns the stored size, computing it first if none is held.
             */
            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            @Override
            public int getSerializedSize() {
                // Each spt value carries its own tag 8. spt [10, 200] adds (1 + 1) + (1 + 2) = 5
                // bytes, since 200 needs two varint bytes.
                int size = 0;
                for (int element : getSptList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, element);
                }
                // Strings add a tag, a length and their UTF-8 bytes, so a wd of "xy" adds 4.
                if (hasRgcName()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getRgcName());
                }
                if (hasWd()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getWd());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Written unpacked, one tag 8 per value, which is the form mergeFrom reads.
                for (int element : getSptList()) {
                    output.writeInt32(1, element);
                }
                if (hasRgcName()) {
                    output.writeString(2, getRgcName());
                }
                if (hasWd()) {
                    output.writeString(3, getWd());
                }
            }

            @Override
            public End mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Only the unpacked form is read. spt values sent packed, as one
                        // length-delimited field under tag 10, go to the default branch and are
                        // skipped.
                        case 8: {
                            addSpt(input.readInt32());
                            break;
                        }
                        // Tag 18 is field 2 and tag 26 is field 3, both strings; a repeat
                        // overwrites the earlier value.
                        case 18: {
                            setRgcName(input.readString());
                            break;
                        }
                        case 26: {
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

        /**
         * Option's field 1 message, the same as End field for field: repeated int32 spt (1) and
         * the strings rgcName (2) and wd (3).
         */
        public static final class Start extends MessageMicro {
            public static final int SPT_FIELD_NUMBER = 1;
            public static final int RGC_NAME_FIELD_NUMBER = 2;
            public static final int WD_FIELD_NUMBER = 3;
            private int cachedSize = -1;
            /**
             * The shared empty default until the first addSpt.
             */
            private List<Integer> spt_ = Collections.emptyList();
            private boolean hasRgcName;
            private String rgcName_ = "";
            private boolean hasWd;
            private String wd_ = "";

            /**
             * Parses a whole Start body into a new instance; unknown tags are skipped.
             */
            public static Start parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Start) new Start().mergeFrom(data);
            }

            public static Start parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (Start) new Start().mergeFrom(data, off, len);
            }

            public static Start parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static Start parseFrom(CodedInputStreamMicro input) throws IOException {
                return new Start().mergeFrom(input);
            }

            public List<Integer> getSptList() {
                return spt_;
            }

            public int getSptCount() {
                return spt_.size();
            }

            /**
             * Unboxes the value at index; an out-of-range index throws.
             */
            public int getSpt(int index) {
                return spt_.get(index);
            }

            /**
             * Replaces the value at an existing index only.
             */
            public Start setSpt(int index, int value) {
                spt_.set(index, value);
                return this;
            }

            /**
             * Boxes and appends the value; the first call swaps in an ArrayList.
             */
            public Start addSpt(int value) {
                if (spt_.isEmpty()) {
                    spt_ = new ArrayList<Integer>();
                }
                spt_.add(value);
                return this;
            }

            public Start clearSpt() {
                spt_ = Collections.emptyList();
                return this;
            }

            public String getRgcName() {
                return rgcName_;
            }

            public boolean hasRgcName() {
                return hasRgcName;
            }

            /**
             * Null clears rgcName and its flag. Any other string, "" included, sets hasRgcName, so
             * field 2 is written.
             */
            public Start setRgcName(String value) {
                if (value == null) {
                    return clearRgcName();
                }
                hasRgcName = true;
                rgcName_ = value;
                return this;
            }

            public Start clearRgcName() {
                hasRgcName = false;
                rgcName_ = "";
                return this;
            }

            public String getWd() {
                return wd_;
            }

            public boolean hasWd() {
                return hasWd;
            }

            /**
             * Same for wd, field 3.
             */
            public Start setWd(String value) {
                if (value == null) {
                    return clearWd();
                }
                hasWd = true;
                wd_ = value;
                return this;
            }

            public Start clearWd() {
                hasWd = false;
                wd_ = "";
                return this;
            }

            /**
             * Puts all three fields back to their defaults and drops the stored size.
             */
            public final Start clear() {
                clearSpt();
                clearRgcName();
                clearWd();
                cachedSize = -1;
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            @Override
            public int getSerializedSize() {
                // With rgcName "ab" and wd unset, the size is 1 + 1 + 2 = 4 bytes. Adding spt [1]
                // makes it 6.
                int size = 0;
                for (int element : getSptList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, element);
                }
                if (hasRgcName()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getRgcName());
                }
                if (hasWd()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getWd());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // spt goes out first, one tag 8 per value, then the two strings if flagged.
                for (int element : getSptList()) {
                    output.writeInt32(1, element);
                }
                if (hasRgcName()) {
                    output.writeString(2, getRgcName());
                }
                if (hasWd()) {
                    output.writeString(3, getWd());
                }
            }

            @Override
            public Start mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // mergeFrom on a Start that already holds values appends to spt, while
                        // rgcName and wd are overwritten by the incoming ones.
                        case 8: {
                            addSpt(input.readInt32());
                            break;
                        }
                        case 18: {
                            setRgcName(input.readString());
                            break;
                        }
                        case 26: {
                            setWd(input.readString());
                            break;
                        }
                        // Unknown tags are skipped; a false result ends the read.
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
     * Bus's field 1 element, holding only repeated Legs under field 1 (tag 10).
     */
    public static final class Routes extends MessageMicro {
        public static final int LEGS_FIELD_NUMBER = 1;
        private int cachedSize = -1;
        /**
         * The shared empty default; addLegs swaps in an ArrayList.
         */
        private List<Legs> legs_ = Collections.emptyList();

        /**
         * Parses a whole Routes body; the legs come out in the order they appear in the bytes.
         */
        public static Routes parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Routes) new Routes().mergeFrom(data);
        }

        public static Routes parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Routes) new Routes().mergeFrom(data, off, len);
        }

        public static Routes parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Routes parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Routes().mergeFrom(input);
        }

        /**
         * Live list; direct adds throw until addLegs has run once.
         */
        public List<Legs> getLegsList() {
            return legs_;
        }

        public int getLegsCount() {
            return legs_.size();
        }

        /**
         * An out-of-range index throws IndexOutOfBoundsException.
         */
        public Legs getLegs(int index) {
            return legs_.get(index);
        }

        /**
         * Replaces a leg at an existing index; null throws before the list is touched.
         */
        public Routes setLegs(int index, Legs value) {
            if (value == null) {
                throw new NullPointerException();
            }
            legs_.set(index, value);
            return this;
        }

        /**
         * Null is refused; the first add replaces the immutable default with an ArrayList.
         */
        public Routes addLegs(Legs value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (legs_.isEmpty()) {
                legs_ = new ArrayList<Legs>();
            }
            legs_.add(value);
            return this;
        }

        /**
         * Swaps the empty list back in; a list obtained before keeps its legs.
         */
        public Routes clearLegs() {
            legs_ = Collections.emptyList();
            return this;
        }

        /**
         * Clears the legs and the stored size.
         */
        public final Routes clear() {
            clearLegs();
            cachedSize = -1;
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            // Two legs with bodies of 20 and 300 bytes add (1 + 1 + 20) + (1 + 2 + 300) = 325. The
            // length prefix grows to two bytes for bodies above 127.
            int size = 0;
            for (Legs element : getLegsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Each leg goes out with tag 10 and its cached size as the length prefix.
            for (Legs element : getLegsList()) {
                output.writeMessage(1, element);
            }
        }

        @Override
        public Routes mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Each Legs is read by readMessage, which holds it to its length-prefixed body before
            // control comes back here.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        Legs value = new Legs();
                        input.readMessage(value);
                        addLegs(value);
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
         * Routes' field 1 element, with twelve fields: repeated Steps (1) and LinePrice (11)
         * messages, int32s rtbusUpdateTime, distance, trafficType, tip and duration (2, 3, 5, 7,
         * 10), and strings tipLabel, arriveTime, tipText, tipBackground and tipRtbus (4, 6, 8, 9,
         * 12).
         */
        public static final class Legs extends MessageMicro {
            public static final int STEPS_FIELD_NUMBER = 1;
            public static final int RTBUS_UPDATE_TIME_FIELD_NUMBER = 2;
            public static final int DISTANCE_FIELD_NUMBER = 3;
            public static final int TIP_LABEL_FIELD_NUMBER = 4;
            public static final int TRAFFIC_TYPE_FIELD_NUMBER = 5;
            public static final int ARRIVE_TIME_FIELD_NUMBER = 6;
            public static final int TIP_FIELD_NUMBER = 7;
            public static final int TIP_TEXT_FIELD_NUMBER = 8;
            public static final int TIP_BACKGROUND_FIELD_NUMBER = 9;
            public static final int DURATION_FIELD_NUMBER = 10;
            public static final int LINE_PRICE_FIELD_NUMBER = 11;
            public static final int TIP_RTBUS_FIELD_NUMBER = 12;
            private int cachedSize = -1;
            /**
             * steps_ and linePrice_ each start as the shared empty list and get their own
             * ArrayList on their first add.
             */
            private List<Steps> steps_ = Collections.emptyList();
            private boolean hasRtbusUpdateTime;
            /**
             * Ints default to 0 and strings to ""; each has flag tells an unset field from one set
             * to that default.
             */
            private int rtbusUpdateTime_ = 0;
            private boolean hasDistance;
            private int distance_ = 0;
            private boolean hasTipLabel;
            private String tipLabel_ = "";
            private boolean hasTrafficType;
            private int trafficType_ = 0;
            private boolean hasArriveTime;
            private String arriveTime_ = "";
            private boolean hasTip;
            private int tip_ = 0;
            private boolean hasTipText;
            private String tipText_ = "";
            private boolean hasTipBackground;
            private String tipBackground_ = "";
            private boolean hasDuration;
            private int duration_ = 0;
            private List<LinePrice> linePrice_ = Collections.emptyList();
            private boolean hasTipRtbus;
            private String tipRtbus_ = "";

            /**
             * Parses a whole Legs body; repeated steps and prices keep the order they were read
             * in.
             */
            public static Legs parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Legs) new Legs().mergeFrom(data);
            }

            public static Legs parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (Legs) new Legs().mergeFrom(data, off, len);
            }

            public static Legs parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static Legs parseFrom(CodedInputStreamMicro input) throws IOException {
                return new Legs().mergeFrom(input);
            }

            /**
             * Live list of Steps; direct adds throw until addSteps has run once.
             */
            public List<Steps> getStepsList() {
                return steps_;
            }

            public int getStepsCount() {
                return steps_.size();
            }

            public Steps getSteps(int index) {
                return steps_.get(index);
            }

            /**
             * Replaces the Steps at an existing index; null throws before the list is touched.
             */
            public Legs setSteps(int index, Steps value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                steps_.set(index, value);
                return this;
            }

            /**
             * Null is refused; the first add swaps in an ArrayList.
             */
            public Legs addSteps(Steps value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (steps_.isEmpty()) {
                    steps_ = new ArrayList<Steps>();
                }
                steps_.add(value);
                return this;
            }

            public Legs clearSteps() {
                steps_ = Collections.emptyList();
                return this;
            }

            /**
             * 0 when unset; check hasRtbusUpdateTime.
             */
            public int getRtbusUpdateTime() {
                return rtbusUpdateTime_;
            }

            public boolean hasRtbusUpdateTime() {
                return hasRtbusUpdateTime;
            }

            /**
             * Sets the flag even for 0, so field 2 is written whenever this has been called.
             */
            public Legs setRtbusUpdateTime(int value) {
                hasRtbusUpdateTime = true;
                rtbusUpdateTime_ = value;
                return this;
            }

            /**
             * Back to 0 with the flag down, so field 2 is left out.
             */
            public Legs clearRtbusUpdateTime() {
                hasRtbusUpdateTime = false;
                rtbusUpdateTime_ = 0;
                return this;
            }

            public int getDistance() {
                return distance_;
            }

            public boolean hasDistance() {
                return hasDistance;
            }

            /**
             * Any int32 is kept as given; there is no range check.
             */
            public Legs setDistance(int value) {
                hasDistance = true;
                distance_ = value;
                return this;
            }

            public Legs clearDistance() {
                hasDistance = false;
                distance_ = 0;
                return this;
            }

            public String getTipLabel() {
                return tipLabel_;
            }

            public boolean hasTipLabel() {
                return hasTipLabel;
            }

            /**
             * A null tip label clears the field; an empty string is kept, flagged and written.
             */
            public Legs setTipLabel(String value) {
                if (value == null) {
                    return clearTipLabel();
                }
                hasTipLabel = true;
                tipLabel_ = value;
                return this;
            }

            public Legs clearTipLabel() {
                hasTipLabel = false;
                tipLabel_ = "";
                return this;
            }

            public int getTrafficType() {
                return trafficType_;
            }

            public boolean hasTrafficType() {
                return hasTrafficType;
            }

            /**
             * Field 5, flagged on any value.
             */
            public Legs setTrafficType(int value) {
                hasTrafficType = true;
                trafficType_ = value;
                return this;
            }

            public Legs clearTrafficType() {
                hasTrafficType = false;
                trafficType_ = 0;
                return this;
            }

            public String getArriveTime() {
                return arriveTime_;
            }

            public boolean hasArriveTime() {
                return hasArriveTime;
            }

            /**
             * Null clears arriveTime; other strings are stored and flagged for field 6.
             */
            public Legs setArriveTime(String value) {
                if (value == null) {
                    return clearArriveTime();
                }
                hasArriveTime = true;
                arriveTime_ = value;
                return this;
            }

            public Legs clearArriveTime() {
                hasArriveTime = false;
                arriveTime_ = "";
                return this;
            }

            public int getTip() {
                return tip_;
            }

            public boolean hasTip() {
                return hasTip;
            }

            /**
             * Field 7, an int32, flagged even for 0.
             */
            public Legs setTip(int value) {
                hasTip = true;
                tip_ = value;
                return this;
            }

            public Legs clearTip() {
                hasTip = false;
                tip_ = 0;
                return this;
            }

            public String getTipText() {
                return tipText_;
            }

            public boolean hasTipText() {
                return hasTipText;
            }

            /**
             * Field 8; null clears.
             */
            public Legs setTipText(String value) {
                if (value == null) {
                    return clearTipText();
                }
                hasTipText = true;
                tipText_ = value;
                return this;
            }

            public Legs clearTipText() {
                hasTipText = false;
                tipText_ = "";
                return this;
            }

            public String getTipBackground() {
                return tipBackground_;
            }

            public boolean hasTipBackground() {
                return hasTipBackground;
            }

            /**
             * Field 9; null clears.
             */
            public Legs setTipBackground(String value) {
                if (value == null) {
                    return clearTipBackground();
                }
                hasTipBackground = true;
                tipBackground_ = value;
                return this;
            }

            public Legs clearTipBackground() {
                hasTipBackground = false;
                tipBackground_ = "";
                return this;
            }

            public int getDuration() {
                return duration_;
            }

            public boolean hasDuration() {
                return hasDuration;
            }

            /**
             * Field 10, flagged on any value.
             */
            public Legs setDuration(int value) {
                hasDuration = true;
                duration_ = value;
                return this;
            }

            public Legs clearDuration() {
                hasDuration = false;
                duration_ = 0;
                return this;
            }

            /**
             * Live list of LinePrice entries, in the order read.
             */
            public List<LinePrice> getLinePriceList() {
                return linePrice_;
            }

            public int getLinePriceCount() {
                return linePrice_.size();
            }

            public LinePrice getLinePrice(int index) {
                return linePrice_.get(index);
            }

            /**
             * The index must be below getLinePriceCount(); null is refused.
             */
            public Legs setLinePrice(int index, LinePrice value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                linePrice_.set(index, value);
                return this;
            }

            /**
             * The first LinePrice added swaps the immutable default for an ArrayList; later ones
             * append.
             */
            public Legs addLinePrice(LinePrice value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (linePrice_.isEmpty()) {
                    linePrice_ = new ArrayList<LinePrice>();
                }
                linePrice_.add(value);
                return this;
            }

            public Legs clearLinePrice() {
                linePrice_ = Collections.emptyList();
                return this;
            }

            public String getTipRtbus() {
                return tipRtbus_;
            }

            public boolean hasTipRtbus() {
                return hasTipRtbus;
            }

            /**
             * Field 12; null clears, and an empty string is still written.
             */
            public Legs setTipRtbus(String value) {
                if (value == null) {
                    return clearTipRtbus();
                }
                hasTipRtbus = true;
                tipRtbus_ = value;
                return this;
            }

            public Legs clearTipRtbus() {
                hasTipRtbus = false;
                tipRtbus_ = "";
                return this;
            }

            /**
             * Clears all twelve fields and the stored size; both lists get the shared empty list
             * back.
             */
            public final Legs clear() {
                clearSteps();
                clearRtbusUpdateTime();
                clearDistance();
                clearTipLabel();
                clearTrafficType();
                clearArriveTime();
                clearTip();
                clearTipText();
                clearTipBackground();
                clearDuration();
                clearLinePrice();
                clearTipRtbus();
                cachedSize = -1;
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Returns the stored size, computing it only if none is held.
             */
            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            @Override
            public int getSerializedSize() {
                // Worked size: one Steps with a 10-byte body plus a distance of 1500 comes to (1 +
                // 1 + 10) + (1 + 2) = 15 bytes.
                int size = 0;
                for (Steps element : getStepsList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, element);
                }
                if (hasRtbusUpdateTime()) {
                    size += CodedOutputStreamMicro.computeInt32Size(2, getRtbusUpdateTime());
                }
                if (hasDistance()) {
                    size += CodedOutputStreamMicro.computeInt32Size(3, getDistance());
                }
                if (hasTipLabel()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getTipLabel());
                }
                if (hasTrafficType()) {
                    size += CodedOutputStreamMicro.computeInt32Size(5, getTrafficType());
                }
                if (hasArriveTime()) {
                    size += CodedOutputStreamMicro.computeStringSize(6, getArriveTime());
                }
                if (hasTip()) {
                    size += CodedOutputStreamMicro.computeInt32Size(7, getTip());
                }
                if (hasTipText()) {
                    size += CodedOutputStreamMicro.computeStringSize(8, getTipText());
                }
                if (hasTipBackground()) {
                    size += CodedOutputStreamMicro.computeStringSize(9, getTipBackground());
                }
                if (hasDuration()) {
                    size += CodedOutputStreamMicro.computeInt32Size(10, getDuration());
                }
                // Each LinePrice adds tag 90, a length and its body. A price of 250 alone makes
                // the body 3 bytes, so the entry costs 5.
                for (LinePrice element : getLinePriceList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(11, element);
                }
                // Field 12's tag, 98, still fits in one byte, as any tag below 128 does.
                if (hasTipRtbus()) {
                    size += CodedOutputStreamMicro.computeStringSize(12, getTipRtbus());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Steps go out first under tag 10, then the singular fields, then LinePrice
                // entries under tag 90 and tipRtbus under tag 98, in field-number order.
                for (Steps element : getStepsList()) {
                    output.writeMessage(1, element);
                }
                if (hasRtbusUpdateTime()) {
                    output.writeInt32(2, getRtbusUpdateTime());
                }
                if (hasDistance()) {
                    output.writeInt32(3, getDistance());
                }
                if (hasTipLabel()) {
                    output.writeString(4, getTipLabel());
                }
                if (hasTrafficType()) {
                    output.writeInt32(5, getTrafficType());
                }
                if (hasArriveTime()) {
                    output.writeString(6, getArriveTime());
                }
                if (hasTip()) {
                    output.writeInt32(7, getTip());
                }
                if (hasTipText()) {
                    output.writeString(8, getTipText());
                }
                if (hasTipBackground()) {
                    output.writeString(9, getTipBackground());
                }
                if (hasDuration()) {
                    output.writeInt32(10, getDuration());
                }
                for (LinePrice element : getLinePriceList()) {
                    output.writeMessage(11, element);
                }
                if (hasTipRtbus()) {
                    output.writeString(12, getTipRtbus());
                }
            }

            @Override
            public Legs mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 10 appends one Steps, read in full by its own mergeFrom.
                        case 10: {
                            Steps value = new Steps();
                            input.readMessage(value);
                            addSteps(value);
                            break;
                        }
                        // Tags 16, 24, 40, 56 and 80 are the int32 fields 2, 3, 5, 7 and 10, read
                        // as varints; a repeat overwrites.
                        case 16: {
                            setRtbusUpdateTime(input.readInt32());
                            break;
                        }
                        case 24: {
                            setDistance(input.readInt32());
                            break;
                        }
                        // Tags 34, 50, 66, 74 and 98 are the string fields 4, 6, 8, 9 and 12.
                        case 34: {
                            setTipLabel(input.readString());
                            break;
                        }
                        case 40: {
                            setTrafficType(input.readInt32());
                            break;
                        }
                        case 50: {
                            setArriveTime(input.readString());
                            break;
                        }
                        case 56: {
                            setTip(input.readInt32());
                            break;
                        }
                        case 66: {
                            setTipText(input.readString());
                            break;
                        }
                        case 74: {
                            setTipBackground(input.readString());
                            break;
                        }
                        case 80: {
                            setDuration(input.readInt32());
                            break;
                        }
                        // Tag 90 is field 11; each occurrence appends one LinePrice.
                        case 90: {
                            LinePrice value = new LinePrice();
                            input.readMessage(value);
                            addLinePrice(value);
                            break;
                        }
                        case 98: {
                            setTipRtbus(input.readString());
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
             * Legs's field 11 element, with two int32 fields: linePrice (1) and lineType (2). Its
             * linePrice field shares its name with Legs's list of these messages but is a single
             * int.
             */
            public static final class LinePrice extends MessageMicro {
                public static final int LINE_PRICE_FIELD_NUMBER = 1;
                public static final int LINE_TYPE_FIELD_NUMBER = 2;
                private int cachedSize = -1;
                private boolean hasLinePrice;
                private int linePrice_ = 0;
                private boolean hasLineType;
                private int lineType_ = 0;

                /**
                 * Parses a whole LinePrice body into a new instance.
                 */
                public static LinePrice parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                    return (LinePrice) new LinePrice().mergeFrom(data);
                }

                public static LinePrice parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                    return (LinePrice) new LinePrice().mergeFrom(data, off, len);
                }

                public static LinePrice parseFrom(InputStream is) throws IOException {
                    return parseFrom(CodedInputStreamMicro.newInstance(is));
                }

                public static LinePrice parseFrom(CodedInputStreamMicro input) throws IOException {
                    return new LinePrice().mergeFrom(input);
                }

                /**
                 * 0 when unset; hasLinePrice tells the two cases apart.
                 */
                public int getLinePrice() {
                    return linePrice_;
                }

                public boolean hasLinePrice() {
                    return hasLinePrice;
                }

                /**
                 * Sets the value and the flag. With neither field set, the message sizes to 0 and
                 * writes nothing.
                 */
                public LinePrice setLinePrice(int value) {
                    hasLinePrice = true;
                    linePrice_ = value;
                    return this;
                }

                public LinePrice clearLinePrice() {
                    hasLinePrice = false;
                    linePrice_ = 0;
                    return this;
                }

                public int getLineType() {
                    return lineType_;
                }

                public boolean hasLineType() {
                    return hasLineType;
                }

                /**
                 * Field 2, flagged on any value.
                 */
                public LinePrice setLineType(int value) {
                    hasLineType = true;
                    lineType_ = value;
                    return this;
                }

                public LinePrice clearLineType() {
                    hasLineType = false;
                    lineType_ = 0;
                    return this;
                }

                /**
                 * Puts both fields back to 0 with their flags down.
                 */
                public final LinePrice clear() {
                    clearLinePrice();
                    clearLineType();
                    cachedSize = -1;
                    return this;
                }

                public final boolean isInitialized() {
                    return true;
                }

                @Override
                public int getCachedSize() {
                    if (cachedSize < 0) {
                        getSerializedSize();
                    }
                    return cachedSize;
                }

                @Override
                public int getSerializedSize() {
                    // A linePrice of 250 and a lineType of 1 give (1 + 2) + (1 + 1) = 5 bytes.
                    int size = 0;
                    if (hasLinePrice()) {
                        size += CodedOutputStreamMicro.computeInt32Size(1, getLinePrice());
                    }
                    if (hasLineType()) {
                        size += CodedOutputStreamMicro.computeInt32Size(2, getLineType());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    // Field 1 goes out before field 2, each only when flagged.
                    if (hasLinePrice()) {
                        output.writeInt32(1, getLinePrice());
                    }
                    if (hasLineType()) {
                        output.writeInt32(2, getLineType());
                    }
                }

                @Override
                public LinePrice mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // Tag 8 is field 1 and tag 16 is field 2, both varints; a repeat
                            // overwrites.
                            case 8: {
                                setLinePrice(input.readInt32());
                                break;
                            }
                            case 16: {
                                setLineType(input.readInt32());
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
             * Legs's field 1 element, holding only repeated Step messages under field 1 (tag 10).
             * A Legs thus holds a list of Step lists.
             */
            public static final class Steps extends MessageMicro {
                public static final int STEP_FIELD_NUMBER = 1;
                private int cachedSize = -1;
                /**
                 * The shared empty default until the first addStep.
                 */
                private List<Step> step_ = Collections.emptyList();

                /**
                 * Parses a whole Steps body; the Step order follows the bytes.
                 */
                public static Steps parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                    return (Steps) new Steps().mergeFrom(data);
                }

                public static Steps parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                    return (Steps) new Steps().mergeFrom(data, off, len);
                }

                public static Steps parseFrom(InputStream is) throws IOException {
                    return parseFrom(CodedInputStreamMicro.newInstance(is));
                }

                public static Steps parseFrom(CodedInputStreamMicro input) throws IOException {
                    return new Steps().mergeFrom(input);
                }

                /**
                 * Live list; direct adds throw until addStep has run once.
                 */
                public List<Step> getStepList() {
                    return step_;
                }

                public int getStepCount() {
                    return step_.size();
                }

                public Step getStep(int index) {
                    return step_.get(index);
                }

                /**
                 * Replaces the Step at an existing index; null throws.
                 */
                public Steps setStep(int index, Step value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    step_.set(index, value);
                    return this;
                }

                /**
                 * Null is refused; the first add swaps in an ArrayList.
                 */
                public Steps addStep(Step value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    if (step_.isEmpty()) {
                        step_ = new ArrayList<Step>();
                    }
                    step_.add(value);
                    return this;
                }

                public Steps clearStep() {
                    step_ = Collections.emptyList();
                    return this;
                }

                /**
                 * Clears the steps and the stored size.
                 */
                public final Steps clear() {
                    clearStep();
                    cachedSize = -1;
                    return this;
                }

                public final boolean isInitialized() {
                    return true;
                }

                @Override
                public int getCachedSize() {
                    if (cachedSize < 0) {
                        getSerializedSize();
                    }
                    return cachedSize;
                }

                @Override
                public int getSerializedSize() {
                    // An empty Steps sizes to 0, yet inside Legs it still costs 2 bytes: tag 10
                    // and a 0 length.
                    int size = 0;
                    for (Step element : getStepList()) {
                        size += CodedOutputStreamMicro.computeMessageSize(1, element);
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    // Each Step goes out under tag 10 with its cached length.
                    for (Step element : getStepList()) {
                        output.writeMessage(1, element);
                    }
                }

                @Override
                public Steps mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // Each tag 10 adds one Step, in the order read.
                            case 10: {
                                Step value = new Step();
                                input.readMessage(value);
                                addStep(value);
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
                 * Steps' field 1 element, with eleven fields: Vehicle (1) and DictInstruction (5)
                 * messages, int32s type, distance and tip (2, 6, 7), repeated strings lineStops
                 * (3), repeated int32 spath (4), strings tipText, tipBackground and instructions
                 * (8, 9, 11), and repeated LowerSteps (10).
                 */
                public static final class Step extends MessageMicro {
                    public static final int VEHICLE_FIELD_NUMBER = 1;
                    public static final int TYPE_FIELD_NUMBER = 2;
                    public static final int LINE_STOPS_FIELD_NUMBER = 3;
                    public static final int SPATH_FIELD_NUMBER = 4;
                    public static final int DICT_INSTRUCTION_FIELD_NUMBER = 5;
                    public static final int DISTANCE_FIELD_NUMBER = 6;
                    public static final int TIP_FIELD_NUMBER = 7;
                    public static final int TIP_TEXT_FIELD_NUMBER = 8;
                    public static final int TIP_BACKGROUND_FIELD_NUMBER = 9;
                    public static final int LOWER_STEPS_FIELD_NUMBER = 10;
                    public static final int INSTRUCTIONS_FIELD_NUMBER = 11;
                    private int cachedSize = -1;
                    private boolean hasVehicle;
                    /**
                     * Message fields default to null, so getVehicle and getDictInstruction return
                     * null until set or parsed.
                     */
                    private Vehicle vehicle_ = null;
                    private boolean hasType;
                    private int type_ = 0;
                    /**
                     * lineStops_, spath_ and lowerSteps_ start as the shared empty list and get an
                     * ArrayList on their first add.
                     */
                    private List<String> lineStops_ = Collections.emptyList();
                    private List<Integer> spath_ = Collections.emptyList();
                    private boolean hasDictInstruction;
                    private DictInstruction dictInstruction_ = null;
                    private boolean hasDistance;
                    private int distance_ = 0;
                    private boolean hasTip;
                    private int tip_ = 0;
                    private boolean hasTipText;
                    private String tipText_ = "";
                    private boolean hasTipBackground;
                    private String tipBackground_ = "";
                    private List<LowerSteps> lowerSteps_ = Collections.emptyList();
                    private boolean hasInstructions;
                    private String instructions_ = "";

                    /**
                     * Parses a whole Step body into a new instance.
                     */
                    public static Step parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                        return (Step) new Step().mergeFrom(data);
                    }

                    public static Step parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                        return (Step) new Step().mergeFrom(data, off, len);
                    }

                    public static Step parseFrom(InputStream is) throws IOException {
                        return parseFrom(CodedInputStreamMicro.newInstance(is));
                    }

                    public static Step parseFrom(CodedInputStreamMicro input) throws IOException {
                        return new Step().mergeFrom(input);
                    }

                    /**
                     * Null until set; check hasVehicle.
                     */
                    public Vehicle getVehicle() {
                        return vehicle_;
                    }

                    public boolean hasVehicle() {
                        return hasVehicle;
                    }

                    /**
                     * Null clears the vehicle; otherwise the given object is kept by reference.
                     */
                    public Step setVehicle(Vehicle value) {
                        if (value == null) {
                            return clearVehicle();
                        }
                        hasVehicle = true;
                        vehicle_ = value;
                        return this;
                    }

                    public Step clearVehicle() {
                        hasVehicle = false;
                        vehicle_ = null;
                        return this;
                    }

                    public int getType() {
                        return type_;
                    }

                    public boolean hasType() {
                        return hasType;
                    }

                    /**
                     * Field 2, flagged even for 0.
                     */
                    public Step setType(int value) {
                        hasType = true;
                        type_ = value;
                        return this;
                    }

                    public Step clearType() {
                        hasType = false;
                        type_ = 0;
                        return this;
                    }

                    /**
                     * Live list of stop strings, in the order read.
                     */
                    public List<String> getLineStopsList() {
                        return lineStops_;
                    }

                    public int getLineStopsCount() {
                        return lineStops_.size();
                    }

                    public String getLineStops(int index) {
                        return lineStops_.get(index);
                    }

                    /**
                     * Replaces a stop at an existing index; null throws NullPointerException.
                     */
                    public Step setLineStops(int index, String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        lineStops_.set(index, value);
                        return this;
                    }

                    /**
                     * Stops are appended in order; null is refused before the list is swapped.
                     */
                    public Step addLineStops(String value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        if (lineStops_.isEmpty()) {
                            lineStops_ = new ArrayList<String>();
                        }
                        lineStops_.add(value);
                        return this;
                    }

                    public Step clearLineStops() {
                        lineStops_ = Collections.emptyList();
                        return this;
                    }

                    public List<Integer> getSpathList() {
                        return spath_;
                    }

                    public int getSpathCount() {
                        return spath_.size();
                    }

                    /**
                     * Unboxes the value; an out-of-range index throws.
                     */
                    public int getSpath(int index) {
                        return spath_.get(index);
                    }

                    /**
                     * An int needs no null check; the index must already be in range.
                     */
                    public Step setSpath(int index, int value) {
                        spath_.set(index, value);
                        return this;
                    }

                    /**
                     * The first spath value swaps in an ArrayList of Integer, and each value is
                     * boxed on the way in.
                     */
                    public Step addSpath(int value) {
                        if (spath_.isEmpty()) {
                            spath_ = new ArrayList<Integer>();
                        }
                        spath_.add(value);
                        return this;
                    }

                    public Step clearSpath() {
                        spath_ = Collections.emptyList();
                        return this;
                    }

                    public DictInstruction getDictInstruction() {
                        return dictInstruction_;
                    }

                    public boolean hasDictInstruction() {
                        return hasDictInstruction;
                    }

                    /**
                     * Null clears the instruction and its flag, so getDictInstruction returns null
                     * again.
                     */
                    public Step setDictInstruction(DictInstruction value) {
                        if (value == null) {
                            return clearDictInstruction();
                        }
                        hasDictInstruction = true;
                        dictInstruction_ = value;
                        return this;
                    }

                    public Step clearDictInstruction() {
                        hasDictInstruction = false;
                        dictInstruction_ = null;
                        return this;
                    }

                    public int getDistance() {
                        return distance_;
                    }

                    public boolean hasDistance() {
                        return hasDistance;
                    }

                    /**
                     * Field 6, flagged on any value.
                     */
                    public Step setDistance(int value) {
                        hasDistance = true;
                        distance_ = value;
                        return this;
                    }

                    public Step clearDistance() {
                        hasDistance = false;
                        distance_ = 0;
                        return this;
                    }

                    public int getTip() {
                        return tip_;
                    }

                    public boolean hasTip() {
                        return hasTip;
                    }

                    /**
                     * Field 7, flagged on any value.
                     */
                    public Step setTip(int value) {
                        hasTip = true;
                        tip_ = value;
                        return this;
                    }

                    public Step clearTip() {
                        hasTip = false;
                        tip_ = 0;
                        return this;
                    }

                    public String getTipText() {
                        return tipText_;
                    }

                    public boolean hasTipText() {
                        return hasTipText;
                    }

                    /**
                     * Field 8; null clears, and an empty string is written.
                     */
                    public Step setTipText(String value) {
                        if (value == null) {
                            return clearTipText();
                        }
                        hasTipText = true;
                        tipText_ = value;
                        return this;
                    }

                    public Step clearTipText() {
                        hasTipText = false;
                        tipText_ = "";
                        return this;
                    }

                    public String getTipBackground() {
                        return tipBackground_;
                    }

                    public boolean hasTipBackground() {
                        return hasTipBackground;
                    }

                    /**
                     * Field 9; null clears.
                     */
                    public Step setTipBackground(String value) {
                        if (value == null) {
                            return clearTipBackground();
                        }
                        hasTipBackground = true;
                        tipBackground_ = value;
                        return this;
                    }

                    public Step clearTipBackground() {
                        hasTipBackground = false;
                        tipBackground_ = "";
                        return this;
                    }

                    /**
                     * Live list of LowerSteps.
                     */
                    public List<LowerSteps> getLowerStepsList() {
                        return lowerSteps_;
                    }

                    public int getLowerStepsCount() {
                        return lowerSteps_.size();
                    }

                    public LowerSteps getLowerSteps(int index) {
                        return lowerSteps_.get(index);
                    }

                    /**
                     * Replaces the LowerSteps at an existing index; null throws.
                     */
                    public Step setLowerSteps(int index, LowerSteps value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        lowerSteps_.set(index, value);
                        return this;
                    }

                    /**
                     * Null is refused; the first add swaps in an ArrayList.
                     */
                    public Step addLowerSteps(LowerSteps value) {
                        if (value == null) {
                            throw new NullPointerException();
                        }
                        if (lowerSteps_.isEmpty()) {
                            lowerSteps_ = new ArrayList<LowerSteps>();
                        }
                        lowerSteps_.add(value);
                        return this;
                    }

                    public Step clearLowerSteps() {
                        lowerSteps_ = Collections.emptyList();
                        return this;
                    }

                    public String getInstructions() {
                        return instructions_;
                    }

                    public boolean hasInstructions() {
                        return hasInstructions;
                    }

                    /**
                     * Field 11; null clears, and other strings are stored and flagged.
                     */
                    public Step setInstructions(String value) {
                        if (value == null) {
                            return clearInstructions();
                        }
                        hasInstructions = true;
                        instructions_ = value;
                        return this;
                    }

                    public Step clearInstructions() {
                        hasInstructions = false;
                        instructions_ = "";
                        return this;
                    }

                    /**
                     * Clears all eleven fields: messages back to null, lists to the shared empty
                     * list and the rest to their defaults. It also drops the stored size.
                     */
                    public final Step clear() {
                        clearVehicle();
                        clearType();
                        clearLineStops();
                        clearSpath();
                        clearDictInstruction();
                        clearDistance();
                        clearTip();
                        clearTipText();
                        clearTipBackground();
                        clearLowerSteps();
                        clearInstructions();
                        cachedSize = -1;
                        return this;
                    }

                    public final boolean isInitialized() {
                        return true;
                    }

                    @Override
                    public int getCachedSize() {
                        if (cachedSize < 0) {
                            getSerializedSize();
                        }
                        return cachedSize;
                    }

                    @Override
                    public int getSerializedSize() {
                        // Worked size: a type of 1 and lineStops ["A", "BC"] give (1 + 1) + (1 + 1
                        // + 1) + (1 + 1 + 2) = 9 bytes.
                        int size = 0;
                        if (hasVehicle()) {
                            size += CodedOutputStreamMicro.computeMessageSize(1, getVehicle());
                        }
                        if (hasType()) {
                            size += CodedOutputStreamMicro.computeInt32Size(2, getType());
                        }
                        for (String element : getLineStopsList()) {
                            size += CodedOutputStreamMicro.computeStringSize(3, element);
                        }
                        // Each spath value has its own tag. spath [5, -1] adds (1 + 1) + (1 + 10)
                        // = 13, the negative value taking ten bytes.
                        for (int element : getSpathList()) {
                            size += CodedOutputStreamMicro.computeInt32Size(4, element);
                        }
                        if (hasDictInstruction()) {
                            size += CodedOutputStreamMicro.computeMessageSize(5, getDictInstruction());
                        }
                        if (hasDistance()) {
                            size += CodedOutputStreamMicro.computeInt32Size(6, getDistance());
                        }
                        if (hasTip()) {
                            size += CodedOutputStreamMicro.computeInt32Size(7, getTip());
                        }
                        if (hasTipText()) {
                            size += CodedOutputStreamMicro.computeStringSize(8, getTipText());
                        }
                        if (hasTipBackground()) {
                            size += CodedOutputStreamMicro.computeStringSize(9, getTipBackground());
                        }
                        // Each LowerSteps adds tag 82, its length prefix and its body.
                        for (LowerSteps element : getLowerStepsList()) {
                            size += CodedOutputStreamMicro.computeMessageSize(10, element);
                        }
                        if (hasInstructions()) {
                            size += CodedOutputStreamMicro.computeStringSize(11, getInstructions());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        // Fields go out in field-number order, 1 to 11, with repeated fields
                        // written element by element.
                        if (hasVehicle()) {
                            output.writeMessage(1, getVehicle());
                        }
                        if (hasType()) {
                            output.writeInt32(2, getType());
                        }
                        for (String element : getLineStopsList()) {
                            output.writeString(3, element);
                        }
                        for (int element : getSpathList()) {
                            output.writeInt32(4, element);
                        }
                        if (hasDictInstruction()) {
                            output.writeMessage(5, getDictInstruction());
                        }
                        if (hasDistance()) {
                            output.writeInt32(6, getDistance());
                        }
                        if (hasTip()) {
                            output.writeInt32(7, getTip());
                        }
                        if (hasTipText()) {
                            output.writeString(8, getTipText());
                        }
                        if (hasTipBackground()) {
                            output.writeString(9, getTipBackground());
                        }
                        for (LowerSteps element : getLowerStepsList()) {
                            output.writeMessage(10, element);
                        }
                        if (hasInstructions()) {
                            output.writeString(11, getInstructions());
                        }
                    }

                    @Override
                    public Step mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // Tag 10 is the Vehicle; a later tag 10 replaces it instead of
                                // merging.
                                case 10: {
                                    Vehicle value = new Vehicle();
                                    input.readMessage(value);
                                    setVehicle(value);
                                    break;
                                }
                                case 16: {
                                    setType(input.readInt32());
                                    break;
                                }
                                // Tag 26 appends one stop.
                                case 26: {
                                    addLineStops(input.readString());
                                    break;
                                }
                                // Tag 32 appends one spath value. spath sent packed under tag 34
                                // would go to the default branch and be skipped.
                                case 32: {
                                    addSpath(input.readInt32());
                                    break;
                                }
                                // Tag 42 is field 5. The DictInstruction here is Step's own nested
                                // class with six string fields, not LowerStep's.
                                case 42: {
                                    DictInstruction value = new DictInstruction();
                                    input.readMessage(value);
                                    setDictInstruction(value);
                                    break;
                                }
                                case 48: {
                                    setDistance(input.readInt32());
                                    break;
                                }
                                case 56: {
                                    setTip(input.readInt32());
                                    break;
                                }
                                case 66: {
                                    setTipText(input.readString());
                                    break;
                                }
                                case 74: {
                                    setTipBackground(input.readString());
                                    break;
                                }
                                // Tag 82 is field 10; each occurrence appends one LowerSteps.
                                case 82: {
                                    LowerSteps value = new LowerSteps();
                                    input.readMessage(value);
                                    addLowerSteps(value);
                                    break;
                                }
                                // Tag 90 is field 11, the instructions string.
                                case 90: {
                                    setInstructions(input.readString());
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
                     * Step's field 5 message: six optional strings, fields 1 to 6 under tags 10 to
                     * 50. LowerStep has its own three-field class of the same name, numbered
                     * differently.
                     */
                    public static final class DictInstruction extends MessageMicro {
                        public static final int START_TEXT_FIELD_NUMBER = 1;
                        public static final int DIRECT_TEXT_FIELD_NUMBER = 2;
                        public static final int OTHER_LINES_FIELD_NUMBER = 3;
                        public static final int RTBUS_TEXT_FIELD_NUMBER = 4;
                        public static final int WALK_TEXT_FIELD_NUMBER = 5;
                        public static final int END_TEXT_FIELD_NUMBER = 6;
                        private int cachedSize = -1;
                        private boolean hasStartText;
                        /**
                         * Each string defaults to "" with its flag down.
                         */
                        private String startText_ = "";
                        private boolean hasDirectText;
                        private String directText_ = "";
                        private boolean hasOtherLines;
                        private String otherLines_ = "";
                        private boolean hasRtbusText;
                        private String rtbusText_ = "";
                        private boolean hasWalkText;
                        private String walkText_ = "";
                        private boolean hasEndText;
                        private String endText_ = "";

                        /**
                         * Parses a whole body into a new DictInstruction.
                         */
                        public static DictInstruction parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                            return (DictInstruction) new DictInstruction().mergeFrom(data);
                        }

                        public static DictInstruction parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                            return (DictInstruction) new DictInstruction().mergeFrom(data, off, len);
                        }

                        public static DictInstruction parseFrom(InputStream is) throws IOException {
                            return parseFrom(CodedInputStreamMicro.newInstance(is));
                        }

                        public static DictInstruction parseFrom(CodedInputStreamMicro input) throws IOException {
                            return new DictInstruction().mergeFrom(input);
                        }

                        /**
                         * Returns "" when unset; hasStartText tells an unset field from one set to
                         * "".
                         */
                        public String getStartText() {
                            return startText_;
                        }

                        public boolean hasStartText() {
                            return hasStartText;
                        }

                        /**
                         * Null clears startText. Any other value, "" included, is kept and marks
                         * the field set.
                         */
                        public DictInstruction setStartText(String value) {
                            if (value == null) {
                                return clearStartText();
                            }
                            hasStartText = true;
                            startText_ = value;
                            return this;
                        }

                        public DictInstruction clearStartText() {
                            hasStartText = false;
                            startText_ = "";
                            return this;
                        }

                        public String getDirectText() {
                            return directText_;
                        }

                        public boolean hasDirectText() {
                            return hasDirectText;
                        }

                        /**
                         * Field 2; null clears.
                         */
                        public DictInstruction setDirectText(String value) {
                            if (value == null) {
                                return clearDirectText();
                            }
                            hasDirectText = true;
                            directText_ = value;
                            return this;
                        }

                        public DictInstruction clearDirectText() {
                            hasDirectText = false;
                            directText_ = "";
                            return this;
                        }

                        public String getOtherLines() {
                            return otherLines_;
                        }

                        public boolean hasOtherLines() {
                            return hasOtherLines;
                        }

                        /**
                         * Field 3; null clears.
                         */
                        public DictInstruction setOtherLines(String value) {
                            if (value == null) {
                                return clearOtherLines();
                            }
                            hasOtherLines = true;
                            otherLines_ = value;
                            return this;
                        }

                        public DictInstruction clearOtherLines() {
                            hasOtherLines = false;
                            otherLines_ = "";
                            return this;
                        }

                        public String getRtbusText() {
                            return rtbusText_;
                        }

                        public boolean hasRtbusText() {
                            return hasRtbusText;
                        }

                        /**
                         * Field 4; null clears.
                         */
                        public DictInstruction setRtbusText(String value) {
                            if (value == null) {
                                return clearRtbusText();
                            }
                            hasRtbusText = true;
                            rtbusText_ = value;
                            return this;
                        }

                        public DictInstruction clearRtbusText() {
                            hasRtbusText = false;
                            rtbusText_ = "";
                            return this;
                        }

                        public String getWalkText() {
                            return walkText_;
                        }

                        public boolean hasWalkText() {
                            return hasWalkText;
                        }

                        /**
                         * Field 5; null clears.
                         */
                        public DictInstruction setWalkText(String value) {
                            if (value == null) {
                                return clearWalkText();
                            }
                            hasWalkText = true;
                            walkText_ = value;
                            return this;
                        }

                        public DictInstruction clearWalkText() {
                            hasWalkText = false;
                            walkText_ = "";
                            return this;
                        }

                        public String getEndText() {
                            return endText_;
                        }

                        public boolean hasEndText() {
                            return hasEndText;
                        }

                        /**
                         * Field 6; null clears.
                         */
                        public DictInstruction setEndText(String value) {
                            if (value == null) {
                                return clearEndText();
                            }
                            hasEndText = true;
                            endText_ = value;
                            return this;
                        }

                        public DictInstruction clearEndText() {
                            hasEndText = false;
                            endText_ = "";
                            return this;
                        }

                        /**
                         * Sets all six strings back to "" with their flags down and drops the
                         * stored size.
                         */
                        public final DictInstruction clear() {
                            clearStartText();
                            clearDirectText();
                            clearOtherLines();
                            clearRtbusText();
                            clearWalkText();
                            clearEndText();
                            cachedSize = -1;
                            return this;
                        }

                        public final boolean isInitialized() {
                            return true;
                        }

                        @Override
                        public int getCachedSize() {
                            if (cachedSize < 0) {
                                getSerializedSize();
                            }
                            return cachedSize;
                        }

                        @Override
                        public int getSerializedSize() {
                            // With startText "ab" and endText "xyz" set, the size is (1 + 1 + 2) +
                            // (1 + 1 + 3) = 9.
                            int size = 0;
                            if (hasStartText()) {
                                size += CodedOutputStreamMicro.computeStringSize(1, getStartText());
                            }
                            if (hasDirectText()) {
                                size += CodedOutputStreamMicro.computeStringSize(2, getDirectText());
                            }
                            if (hasOtherLines()) {
                                size += CodedOutputStreamMicro.computeStringSize(3, getOtherLines());
                            }
                            if (hasRtbusText()) {
                                size += CodedOutputStreamMicro.computeStringSize(4, getRtbusText());
                            }
                            if (hasWalkText()) {
                                size += CodedOutputStreamMicro.computeStringSize(5, getWalkText());
                            }
                            if (hasEndText()) {
                                size += CodedOutputStreamMicro.computeStringSize(6, getEndText());
                            }
                            cachedSize = size;
                            return size;
                        }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            // Only flagged strings go out, in field order 1 to 6.
                            if (hasStartText()) {
                                output.writeString(1, getStartText());
                            }
                            if (hasDirectText()) {
                                output.writeString(2, getDirectText());
                            }
                            if (hasOtherLines()) {
                                output.writeString(3, getOtherLines());
                            }
                            if (hasRtbusText()) {
                                output.writeString(4, getRtbusText());
                            }
                            if (hasWalkText()) {
                                output.writeString(5, getWalkText());
                            }
                            if (hasEndText()) {
                                output.writeString(6, getEndText());
                            }
                        }

                        @Override
                        public DictInstruction mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    // Tags 10, 18, 26, 34, 42 and 50 are fields 1 to 6, each a
                                    // length-delimited string; a repeated field keeps the last
                                    // value.
                                    case 10: {
                                        setStartText(input.readString());
                                        break;
                                    }
                                    case 18: {
                                        setDirectText(input.readString());
                                        break;
                                    }
                                    case 26: {
                                        setOtherLines(input.readString());
                                        break;
                                    }
                                    case 34: {
                                        setRtbusText(input.readString());
                                        break;
                                    }
                                    case 42: {
                                        setWalkText(input.readString());
                                        break;
                                    }
                                    case 50: {
                                        setEndText(input.readString());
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
                     * Step's field 10 element, holding only repeated LowerStep messages under
                     * field 1 (tag 10).
                     */
                    public static final class LowerSteps extends MessageMicro {
                        public static final int LOWER_STEP_FIELD_NUMBER = 1;
                        private int cachedSize = -1;
                        /**
                         * The shared empty default until the first addLowerStep.
                         */
                        private List<LowerStep> lowerStep_ = Collections.emptyList();

                        public static LowerSteps parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                            return (LowerSteps) new LowerSteps().mergeFrom(data);
                        }

                        public static LowerSteps parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                            return (LowerSteps) new LowerSteps().mergeFrom(data, off, len);
                        }

                        public static LowerSteps parseFrom(InputStream is) throws IOException {
                            return parseFrom(CodedInputStreamMicro.newInstance(is));
                        }

                        public static LowerSteps parseFrom(CodedInputStreamMicro input) throws IOException {
                            return new LowerSteps().mergeFrom(input);
                        }

                        /**
                         * Live list; direct adds throw until addLowerStep has run once.
                         */
                        public List<LowerStep> getLowerStepList() {
                            return lowerStep_;
                        }

                        public int getLowerStepCount() {
                            return lowerStep_.size();
                        }

                        public LowerStep getLowerStep(int index) {
                            return lowerStep_.get(index);
                        }

                        /**
                         * Replaces a LowerStep at an existing index; null throws.
                         */
                        public LowerSteps setLowerStep(int index, LowerStep value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            lowerStep_.set(index, value);
                            return this;
                        }

                        /**
                         * Null is refused; the first add swaps in an ArrayList.
                         */
                        public LowerSteps addLowerStep(LowerStep value) {
                            if (value == null) {
                                throw new NullPointerException();
                            }
                            if (lowerStep_.isEmpty()) {
                                lowerStep_ = new ArrayList<LowerStep>();
                            }
                            lowerStep_.add(value);
                            return this;
                        }

                        public LowerSteps clearLowerStep() {
                            lowerStep_ = Collections.emptyList();
                            return this;
                        }

                        /**
                         * Clears the list and the stored size.
                         */
                        public final LowerSteps clear() {
                            clearLowerStep();
                            cachedSize = -1;
                            return this;
                        }

                        public final boolean isInitialized() {
                            return true;
                        }

                        @Override
                        public int getCachedSize() {
                            if (cachedSize < 0) {
                                getSerializedSize();
                            }
                            return cachedSize;
                        }

                        @Override
                        public int getSerializedSize() {
                            // Three LowerStep elements with 4-byte bodies add 3 × (1 + 1 + 4) = 18
                            // bytes.
                            int size = 0;
                            for (LowerStep element : getLowerStepList()) {
                                size += CodedOutputStreamMicro.computeMessageSize(1, element);
                            }
                            cachedSize = size;
                            return size;
                        }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            for (LowerStep element : getLowerStepList()) {
                                output.writeMessage(1, element);
                            }
                        }

                        @Override
                        public LowerSteps mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    // Each tag 10 appends one LowerStep, read within its length
                                    // limit.
                                    case 10: {
                                        LowerStep value = new LowerStep();
                                        input.readMessage(value);
                                        addLowerStep(value);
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
                         * LowerSteps' field 1 element: repeated int32 spath (1), a string
                         * instructions (2), its own three-string DictInstruction (3) and an int32
                         * type (4).
                         */
                        public static final class LowerStep extends MessageMicro {
                            public static final int SPATH_FIELD_NUMBER = 1;
                            public static final int INSTRUCTIONS_FIELD_NUMBER = 2;
                            public static final int DICT_INSTRUCTION_FIELD_NUMBER = 3;
                            public static final int TYPE_FIELD_NUMBER = 4;
                            private int cachedSize = -1;
                            /**
                             * The shared empty default until the first addSpath.
                             */
                            private List<Integer> spath_ = Collections.emptyList();
                            private boolean hasInstructions;
                            private String instructions_ = "";
                            private boolean hasDictInstruction;
                            /**
                             * Null until set; hasDictInstruction tells whether field 3 is present.
                             */
                            private DictInstruction dictInstruction_ = null;
                            private boolean hasType;
                            private int type_ = 0;

                            public static LowerStep parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                                return (LowerStep) new LowerStep().mergeFrom(data);
                            }

                            public static LowerStep parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                                return (LowerStep) new LowerStep().mergeFrom(data, off, len);
                            }

                            public static LowerStep parseFrom(InputStream is) throws IOException {
                                return parseFrom(CodedInputStreamMicro.newInstance(is));
                            }

                            public static LowerStep parseFrom(CodedInputStreamMicro input) throws IOException {
                                return new LowerStep().mergeFrom(input);
                            }

                            public List<Integer> getSpathList() {
                                return spath_;
                            }

                            public int getSpathCount() {
                                return spath_.size();
                            }

                            /**
                             * Unboxes the value; an out-of-range index throws.
                             */
                            public int getSpath(int index) {
                                return spath_.get(index);
                            }

                            /**
                             * Replaces a value at an existing index only.
                             */
                            public LowerStep setSpath(int index, int value) {
                                spath_.set(index, value);
                                return this;
                            }

                            /**
                             * Boxes and appends the value; the first call swaps in an ArrayList.
                             */
                            public LowerStep addSpath(int value) {
                                if (spath_.isEmpty()) {
                                    spath_ = new ArrayList<Integer>();
                                }
                                spath_.add(value);
                                return this;
                            }

                            public LowerStep clearSpath() {
                                spath_ = Collections.emptyList();
                                return this;
                            }

                            public String getInstructions() {
                                return instructions_;
                            }

                            public boolean hasInstructions() {
                                return hasInstructions;
                            }

                            /**
                             * Field 2; null clears, and an empty string is kept and written.
                             */
                            public LowerStep setInstructions(String value) {
                                if (value == null) {
                                    return clearInstructions();
                                }
                                hasInstructions = true;
                                instructions_ = value;
                                return this;
                            }

                            public LowerStep clearInstructions() {
                                hasInstructions = false;
                                instructions_ = "";
                                return this;
                            }

                            public DictInstruction getDictInstruction() {
                                return dictInstruction_;
                            }

                            public boolean hasDictInstruction() {
                                return hasDictInstruction;
                            }

                            /**
                             * Takes LowerStep.DictInstruction, the three-string class below, not
                             * Step.DictInstruction; null clears.
                             */
                            public LowerStep setDictInstruction(DictInstruction value) {
                                if (value == null) {
                                    return clearDictInstruction();
                                }
                                hasDictInstruction = true;
                                dictInstruction_ = value;
                                return this;
                            }

                            public LowerStep clearDictInstruction() {
                                hasDictInstruction = false;
                                dictInstruction_ = null;
                                return this;
                            }

                            public int getType() {
                                return type_;
                            }

                            public boolean hasType() {
                                return hasType;
                            }

                            /**
                             * Field 4, flagged even for 0.
                             */
                            public LowerStep setType(int value) {
                                hasType = true;
                                type_ = value;
                                return this;
                            }

                            public LowerStep clearType() {
                                hasType = false;
                                type_ = 0;
                                return this;
                            }

                            /**
                             * Clears spath, instructions, the instruction message and type, and
                             * drops the stored size.
                             */
                            public final LowerStep clear() {
                                clearSpath();
                                clearInstructions();
                                clearDictInstruction();
                                clearType();
                                cachedSize = -1;
                                return this;
                            }

                            public final boolean isInitialized() {
                                return true;
                            }

                            @Override
                            public int getCachedSize() {
                                if (cachedSize < 0) {
                                    getSerializedSize();
                                }
                                return cachedSize;
                            }

                            @Override
                            public int getSerializedSize() {
                                // spath [3, 4] and a type of 2 give (1 + 1) × 2 + (1 + 1) = 6
                                // bytes.
                                int size = 0;
                                for (int element : getSpathList()) {
                                    size += CodedOutputStreamMicro.computeInt32Size(1, element);
                                }
                                if (hasInstructions()) {
                                    size += CodedOutputStreamMicro.computeStringSize(2, getInstructions());
                                }
                                if (hasDictInstruction()) {
                                    size += CodedOutputStreamMicro.computeMessageSize(3, getDictInstruction());
                                }
                                if (hasType()) {
                                    size += CodedOutputStreamMicro.computeInt32Size(4, getType());
                                }
                                cachedSize = size;
                                return size;
                            }

                            @Override
                            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                                // spath goes out unpacked, one tag 8 per value, before the
                                // singular fields.
                                for (int element : getSpathList()) {
                                    output.writeInt32(1, element);
                                }
                                if (hasInstructions()) {
                                    output.writeString(2, getInstructions());
                                }
                                if (hasDictInstruction()) {
                                    output.writeMessage(3, getDictInstruction());
                                }
                                if (hasType()) {
                                    output.writeInt32(4, getType());
                                }
                            }

                            @Override
                            public LowerStep mergeFrom(CodedInputStreamMicro input) throws IOException {
                                while (true) {
                                    int tag = input.readTag();
                                    switch (tag) {
                                        case 0:
                                            return this;
                                        // Tag 8 appends a spath value. Tag 18 is the instructions
                                        // string, 26 the DictInstruction message and 32 the type
                                        // varint.
                                        case 8: {
                                            addSpath(input.readInt32());
                                            break;
                                        }
                                        case 18: {
                                            setInstructions(input.readString());
                                            break;
                                        }
                                        case 26: {
                                            DictInstruction value = new DictInstruction();
                                            input.readMessage(value);
                                            setDictInstruction(value);
                                            break;
                                        }
                                        case 32: {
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

                            /**
                             * LowerStep's field 3 message, with three optional strings: startText
                             * (1), endText (2) and walkText (3). The numbering differs from
                             * Step.DictInstruction, where endText is field 6 and walkText is field
                             * 5. So a walkText written by one class is skipped as unknown by the
                             * other.
                             */
                            public static final class DictInstruction extends MessageMicro {
                                public static final int START_TEXT_FIELD_NUMBER = 1;
                                public static final int END_TEXT_FIELD_NUMBER = 2;
                                public static final int WALK_TEXT_FIELD_NUMBER = 3;
                                private int cachedSize = -1;
                                private boolean hasStartText;
                                /**
                                 * Strings default to "" with their flags down.
                                 */
                                private String startText_ = "";
                                private boolean hasEndText;
                                private String endText_ = "";
                                private boolean hasWalkText;
                                private String walkText_ = "";

                                /**
                                 * Parses a whole body into a new instance.
                                 */
                                public static DictInstruction parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                                    return (DictInstruction) new DictInstruction().mergeFrom(data);
                                }

                                public static DictInstruction parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                                    return (DictInstruction) new DictInstruction().mergeFrom(data, off, len);
                                }

                                public static DictInstruction parseFrom(InputStream is) throws IOException {
                                    return parseFrom(CodedInputStreamMicro.newInstance(is));
                                }

                                public static DictInstruction parseFrom(CodedInputStreamMicro input) throws IOException {
                                    return new DictInstruction().mergeFrom(input);
                                }

                                public String getStartText() {
                                    return startText_;
                                }

                                public boolean hasStartText() {
                                    return hasStartText;
                                }

                                /**
                                 * Null clears startText and its flag.
                                 */
                                public DictInstruction setStartText(String value) {
                                    if (value == null) {
                                        return clearStartText();
                                    }
                                    hasStartText = true;
                                    startText_ = value;
                                    return this;
                                }

                                public DictInstruction clearStartText() {
                                    hasStartText = false;
                                    startText_ = "";
                                    return this;
                                }

                                public String getEndText() {
                                    return endText_;
                                }

                                public boolean hasEndText() {
                                    return hasEndText;
                                }

                                /**
                                 * Field 2; null clears.
                                 */
                                public DictInstruction setEndText(String value) {
                                    if (value == null) {
                                        return clearEndText();
                                    }
                                    hasEndText = true;
                                    endText_ = value;
                                    return this;
                                }

                                public DictInstruction clearEndText() {
                                    hasEndText = false;
                                    endText_ = "";
                                    return this;
                                }

                                public String getWalkText() {
                                    return walkText_;
                                }

                                public boolean hasWalkText() {
                                    return hasWalkText;
                                }

                                /**
                                 * Field 3; null clears.
                                 */
                                public DictInstruction setWalkText(String value) {
                                    if (value == null) {
                                        return clearWalkText();
                                    }
                                    hasWalkText = true;
                                    walkText_ = value;
                                    return this;
                                }

                                public DictInstruction clearWalkText() {
                                    hasWalkText = false;
                                    walkText_ = "";
                                    return this;
                                }

                                /**
                                 * Puts all three strings back to "" and drops the stored size.
                                 */
                                public final DictInstruction clear() {
                                    clearStartText();
                                    clearEndText();
                                    clearWalkText();
                                    cachedSize = -1;
                                    return this;
                                }

                                public final boolean isInitialized() {
                                    return true;
                                }

                                @Override
                                public int getCachedSize() {
                                    if (cachedSize < 0) {
                                        getSerializedSize();
                                    }
                                    return cachedSize;
                                }

                                @Override
                                public int getSerializedSize() {
                                    // A walkText of "abcd" alone gives 1 + 1 + 4 = 6 bytes.
                                    int size = 0;
                                    if (hasStartText()) {
                                        size += CodedOutputStreamMicro.computeStringSize(1, getStartText());
                                    }
                                    if (hasEndText()) {
                                        size += CodedOutputStreamMicro.computeStringSize(2, getEndText());
                                    }
                                    if (hasWalkText()) {
                                        size += CodedOutputStreamMicro.computeStringSize(3, getWalkText());
                                    }
                                    cachedSize = size;
                                    return size;
                                }

                                @Override
                                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                                    // Only flagged strings go out, fields 1 to 3 in order.
                                    if (hasStartText()) {
                                        output.writeString(1, getStartText());
                                    }
                                    if (hasEndText()) {
                                        output.writeString(2, getEndText());
                                    }
                                    if (hasWalkText()) {
                                        output.writeString(3, getWalkText());
                                    }
                                }

                                @Override
                                public DictInstruction mergeFrom(CodedInputStreamMicro input) throws IOException {
                                    while (true) {
                                        int tag = input.readTag();
                                        switch (tag) {
                                            case 0:
                                                return this;
                                            // Tag 18 here is endText, field 2, while in
                                            // Step.DictInstruction tag 18 is directText.
                                            case 10: {
                                                setStartText(input.readString());
                                                break;
                                            }
                                            case 18: {
                                                setEndText(input.readString());
                                                break;
                                            }
                                            case 26: {
                                                setWalkText(input.readString());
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
                     * Step's field 1 message: an int32 type (1) and eight strings in fields 2 to
                     * 9, namely name, startName, endName, startTime, endTime, startUid, endUid and
                     * uid.
                     */
                    public static final class Vehicle extends MessageMicro {
                        public static final int TYPE_FIELD_NUMBER = 1;
                        public static final int NAME_FIELD_NUMBER = 2;
                        public static final int START_NAME_FIELD_NUMBER = 3;
                        public static final int END_NAME_FIELD_NUMBER = 4;
                        public static final int START_TIME_FIELD_NUMBER = 5;
                        public static final int END_TIME_FIELD_NUMBER = 6;
                        public static final int START_UID_FIELD_NUMBER = 7;
                        public static final int END_UID_FIELD_NUMBER = 8;
                        public static final int UID_FIELD_NUMBER = 9;
                        private int cachedSize = -1;
                        private boolean hasType;
                        /**
                         * type defaults to 0 and the strings to ""; the flags mark which fields
                         * are present.
                         */
                        private int type_ = 0;
                        private boolean hasName;
                        private String name_ = "";
                        private boolean hasStartName;
                        private String startName_ = "";
                        private boolean hasEndName;
                        private String endName_ = "";
                        private boolean hasStartTime;
                        private String startTime_ = "";
                        private boolean hasEndTime;
                        private String endTime_ = "";
                        private boolean hasStartUid;
                        private String startUid_ = "";
                        private boolean hasEndUid;
                        private String endUid_ = "";
                        private boolean hasUid;
                        private String uid_ = "";

                        /**
                         * Parses a whole Vehicle body into a new instance.
                         */
                        public static Vehicle parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                            return (Vehicle) new Vehicle().mergeFrom(data);
                        }

                        public static Vehicle parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                            return (Vehicle) new Vehicle().mergeFrom(data, off, len);
                        }

                        public static Vehicle parseFrom(InputStream is) throws IOException {
                            return parseFrom(CodedInputStreamMicro.newInstance(is));
                        }

                        public static Vehicle parseFrom(CodedInputStreamMicro input) throws IOException {
                            return new Vehicle().mergeFrom(input);
                        }

                        /**
                         * 0 when unset; check hasType.
                         */
                        public int getType() {
                            return type_;
                        }

                        public boolean hasType() {
                            return hasType;
                        }

                        /**
                         * Any int32 is taken, and the flag is set even for 0.
                         */
                        public Vehicle setType(int value) {
                            hasType = true;
                            type_ = value;
                            return this;
                        }

                        public Vehicle clearType() {
                            hasType = false;
                            type_ = 0;
                            return this;
                        }

                        public String getName() {
                            return name_;
                        }

                        public boolean hasName() {
                            return hasName;
                        }

                        /**
                         * Null clears the name; other values are stored as given.
                         */
                        public Vehicle setName(String value) {
                            if (value == null) {
                                return clearName();
                            }
                            hasName = true;
                            name_ = value;
                            return this;
                        }

                        public Vehicle clearName() {
                            hasName = false;
                            name_ = "";
                            return this;
                        }

                        public String getStartName() {
                            return startName_;
                        }

                        public boolean hasStartName() {
                            return hasStartName;
                        }

                        /**
                         * Field 3; null clears.
                         */
                        public Vehicle setStartName(String value) {
                            if (value == null) {
                                return clearStartName();
                            }
                            hasStartName = true;
                            startName_ = value;
                            return this;
                        }

                        public Vehicle clearStartName() {
                            hasStartName = false;
                            startName_ = "";
                            return this;
                        }

                        public String getEndName() {
                            return endName_;
                        }

                        public boolean hasEndName() {
                            return hasEndName;
                        }

                        /**
                         * Field 4; null clears.
                         */
                        public Vehicle setEndName(String value) {
                            if (value == null) {
                                return clearEndName();
                            }
                            hasEndName = true;
                            endName_ = value;
                            return this;
                        }

                        public Vehicle clearEndName() {
                            hasEndName = false;
                            endName_ = "";
                            return this;
                        }

                        public String getStartTime() {
                            return startTime_;
                        }

                        public boolean hasStartTime() {
                            return hasStartTime;
                        }

                        /**
                         * Field 5, kept as a string without any parsing; null clears.
                         */
                        public Vehicle setStartTime(String value) {
                            if (value == null) {
                                return clearStartTime();
                            }
                            hasStartTime = true;
                            startTime_ = value;
                            return this;
                        }

                        public Vehicle clearStartTime() {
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
                         * Field 6, kept as a string without any parsing; null clears.
                         */
                        public Vehicle setEndTime(String value) {
                            if (value == null) {
                                return clearEndTime();
                            }
                            hasEndTime = true;
                            endTime_ = value;
                            return this;
                        }

                        public Vehicle clearEndTime() {
                            hasEndTime = false;
                            endTime_ = "";
                            return this;
                        }

                        public String getStartUid() {
                            return startUid_;
                        }

                        public boolean hasStartUid() {
                            return hasStartUid;
                        }

                        /**
                         * Field 7; null clears.
                         */
                        public Vehicle setStartUid(String value) {
                            if (value == null) {
                                return clearStartUid();
                            }
                            hasStartUid = true;
                            startUid_ = value;
                            return this;
                        }

                        public Vehicle clearStartUid() {
                            hasStartUid = false;
                            startUid_ = "";
                            return this;
                        }

                        public String getEndUid() {
                            return endUid_;
                        }

                        public boolean hasEndUid() {
                            return hasEndUid;
                        }

                        /**
                         * Field 8; null clears.
                         */
                        public Vehicle setEndUid(String value) {
                            if (value == null) {
                                return clearEndUid();
                            }
                            hasEndUid = true;
                            endUid_ = value;
                            return this;
                        }

                        public Vehicle clearEndUid() {
                            hasEndUid = false;
                            endUid_ = "";
                            return this;
                        }

                        public String getUid() {
                            return uid_;
                        }

                        public boolean hasUid() {
                            return hasUid;
                        }

                        /**
                         * Field 9; null clears.
                         */
                        public Vehicle setUid(String value) {
                            if (value == null) {
                                return clearUid();
                            }
                            hasUid = true;
                            uid_ = value;
                            return this;
                        }

                        public Vehicle clearUid() {
                            hasUid = false;
                            uid_ = "";
                            return this;
                        }

                        /**
                         * Clears all nine fields and the stored size.
                         */
                        public final Vehicle clear() {
                            clearType();
                            clearName();
                            clearStartName();
                            clearEndName();
                            clearStartTime();
                            clearEndTime();
                            clearStartUid();
                            clearEndUid();
                            clearUid();
                            cachedSize = -1;
                            return this;
                        }

                        public final boolean isInitialized() {
                            return true;
                        }

                        @Override
                        public int getCachedSize() {
                            if (cachedSize < 0) {
                                getSerializedSize();
                            }
                            return cachedSize;
                        }

                        @Override
                        public int getSerializedSize() {
                            // With a type of 3 and a name of "ab", the size is (1 + 1) + (1 + 1 +
                            // 2) = 6 bytes.
                            int size = 0;
                            if (hasType()) {
                                size += CodedOutputStreamMicro.computeInt32Size(1, getType());
                            }
                            if (hasName()) {
                                size += CodedOutputStreamMicro.computeStringSize(2, getName());
                            }
                            if (hasStartName()) {
                                size += CodedOutputStreamMicro.computeStringSize(3, getStartName());
                            }
                            if (hasEndName()) {
                                size += CodedOutputStreamMicro.computeStringSize(4, getEndName());
                            }
                            if (hasStartTime()) {
                                size += CodedOutputStreamMicro.computeStringSize(5, getStartTime());
                            }
                            if (hasEndTime()) {
                                size += CodedOutputStreamMicro.computeStringSize(6, getEndTime());
                            }
                            if (hasStartUid()) {
                                size += CodedOutputStreamMicro.computeStringSize(7, getStartUid());
                            }
                            if (hasEndUid()) {
                                size += CodedOutputStreamMicro.computeStringSize(8, getEndUid());
                            }
                            if (hasUid()) {
                                size += CodedOutputStreamMicro.computeStringSize(9, getUid());
                            }
                            cachedSize = size;
                            return size;
                        }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            // Written in field order 1 to 9, only for flagged fields.
                            if (hasType()) {
                                output.writeInt32(1, getType());
                            }
                            if (hasName()) {
                                output.writeString(2, getName());
                            }
                            if (hasStartName()) {
                                output.writeString(3, getStartName());
                            }
                            if (hasEndName()) {
                                output.writeString(4, getEndName());
                            }
                            if (hasStartTime()) {
                                output.writeString(5, getStartTime());
                            }
                            if (hasEndTime()) {
                                output.writeString(6, getEndTime());
                            }
                            if (hasStartUid()) {
                                output.writeString(7, getStartUid());
                            }
                            if (hasEndUid()) {
                                output.writeString(8, getEndUid());
                            }
                            if (hasUid()) {
                                output.writeString(9, getUid());
                            }
                        }

                        @Override
                        public Vehicle mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    // Tag 8 is the type varint. Tags 18 to 74, in steps of 8, are
                                    // the string fields 2 to 9, and a repeat overwrites.
                                    case 8: {
                                        setType(input.readInt32());
                                        break;
                                    }
                                    case 18: {
                                        setName(input.readString());
                                        break;
                                    }
                                    case 26: {
                                        setStartName(input.readString());
                                        break;
                                    }
                                    case 34: {
                                        setEndName(input.readString());
                                        break;
                                    }
                                    case 42: {
                                        setStartTime(input.readString());
                                        break;
                                    }
                                    case 50: {
                                        setEndTime(input.readString());
                                        break;
                                    }
                                    case 58: {
                                        setStartUid(input.readString());
                                        break;
                                    }
                                    case 66: {
                                        setEndUid(input.readString());
                                        break;
                                    }
                                    case 74: {
                                        setUid(input.readString());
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
        }
    }

    /**
     * Bus's field 4 message, with no fields. Its body is read and skipped, it sizes to 0 and
     * writes nothing, so inside Bus only hasTaxi carries information.
     */
    public static final class Taxi extends MessageMicro {
        private int cachedSize = -1;

        /**
         * Any well-formed bytes parse to an empty Taxi.
         */
        public static Taxi parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Taxi) new Taxi().mergeFrom(data);
        }

        public static Taxi parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Taxi) new Taxi().mergeFrom(data, off, len);
        }

        public static Taxi parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Taxi parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Taxi().mergeFrom(input);
        }

        /**
         * Only drops the stored size, since there are no fields.
         */
        public final Taxi clear() {
            cachedSize = -1;
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        @Override
        public int getCachedSize() {
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            // Always 0, so Bus counts 2 bytes for a set Taxi: tag 34 and a 0 length.
            int size = 0;
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
        }

        @Override
        public Taxi mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Every tag but 0 goes to parseUnknownField, so content under any field number is
            // discarded.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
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
