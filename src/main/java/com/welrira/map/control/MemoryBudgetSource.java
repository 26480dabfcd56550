package com.welrira.map.control;

/**
 * The memory, in bytes, that a cache may take.
 */
public interface MemoryBudgetSource {

	int getMemoryBudget();
}
