/*
 * Lifecycle states of a tracked task: Idle when created, Start after start, Finish after finish.
 */
package com.brirazo.manage.metrics.object;

public enum TaskState
{
	Idle, Start, Finish
}
