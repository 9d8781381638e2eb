package com.fensaza.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CollectionUtils {

	/**
	 * Returns the element that would be present at idx if the sequence was sorted
	 * @param idx Index to be extracted. idx must lie between 0 and sequence.size()
	 * @param sequence
	 */

	static <T extends Comparable<T>> T getNthElement(int idx, List<T> sequence)
	{
		// The input is copied before sorting, so the caller's list keeps its order. This costs O(n
		// log n). Valid indices are 0 to size()-1.
		List<T> tempList = new ArrayList<T>(sequence);
		Collections.sort(tempList);
		return tempList.get(idx);
	}

	/**
	 * Sorts the range from begIdx up to, but not including, endIdx in place. idx is not used, so
	 * the element at idx is correct only because the whole range ends up fully sorted.
	 */
	static <T extends Comparable<T>> void nthElement(int begIdx, int idx,int endIdx, List<T> sequence)
	{
		List<T> tempList = new ArrayList<T>();
		for(int ii=begIdx; ii < endIdx; ++ii)
		{
			tempList.add(sequence.get(ii));
		}
		Collections.sort(tempList);

		for(int ii1=begIdx, ii2=0; ii1 < endIdx; ++ii1, ++ii2)
		{
			sequence.set(ii1, tempList.get(ii2));
		}

	}
	/**
	 * 
	 * @param begIdx - begin index
	 * @param idx - pivot
	 * @param endIdx - end index
	 * @param sequence
	 */
	public static <T> void nthElement(int begIdx, int idx,int endIdx, List<T> sequence, Comparator<T> comparator)
	{
		List<T> tempList = new ArrayList<T>();
		for(int ii=begIdx; ii < endIdx; ++ii)
		{
			tempList.add(sequence.get(ii));
		}
		// Elements outside the range from begIdx up to endIdx are untouched. idx is not used by
		// this method.
		Collections.sort(tempList,comparator);


		for(int ii1=begIdx, ii2=0; ii1 < endIdx; ++ii1, ++ii2)
		{
			sequence.set(ii1, tempList.get(ii2));
		}
	}

}
