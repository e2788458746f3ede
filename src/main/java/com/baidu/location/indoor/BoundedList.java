package com.baidu.location.indoor;

import java.util.ArrayList;

/**
 * Holds at most maxSize entries, with the oldest at index 0.
 */
public class BoundedList extends ArrayList {

	private static final long serialVersionUID = 1L;
	
	private int maxSize = 0;
	
	public BoundedList(int nSize) {
		this.maxSize = nSize;
	}
	
	// Evicts the oldest element once the list reaches its maximum size.
	@Override
	public boolean add(Object object) {
		synchronized (this) {
	        if(this.size() == this.maxSize){
	        	this.remove(0);
	        }
	        
	        // This uses the inherited indexed add; calling add(Object) here would recurse.
	        this.add(this.size(), object);
		}

        return true;
    }
	
	// Drops the oldest half of the entries instead of emptying the list.
	@Override
	public void clear() {
		synchronized (this) {
	        if (this.size() > 3) {
	        	// Removes size/2 entries from the front, so 7 entries leave 4. Lists of three or
	        	// fewer are left untouched.
	        	int nSize = this.size() / 2;
				for ( ; nSize > 0; --nSize) {
	        		this.remove(0);
	        	}
	        }
		}

		return;
    }
}
