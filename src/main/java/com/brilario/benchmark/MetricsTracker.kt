package com.brilario.benchmark

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Records benchmark flows, spans and marks as [MetricEvent]s.
 * An end event carries the duration measured from its begin; an end without a begin is ignored.
 */
object MetricsTracker {

    private val events = CopyOnWriteArrayList<MetricEvent>()
    private val listeners = CopyOnWriteArrayList<(MetricEvent) -> Unit>()
    private val flowStarts = ConcurrentHashMap<String, Long>()
    private val spanStarts = ConcurrentHashMap<String, Long>()

    @Volatile
    private var currentFlow: String? = null

    fun beginFlow(name: String) {
        currentFlow = name
        flowStarts[name] = System.nanoTime()
        record(MetricEvent(MetricEvent.Type.FLOW_BEGIN, name, flow = name))
    }

    fun endFlow(name: String) {
        val start = flowStarts.remove(name) ?: return
        record(MetricEvent(MetricEvent.Type.FLOW_END, name, durationMs = elapsedMs(start), flow = name))
        if (currentFlow == name) currentFlow = null
    }

    fun beginSpan(name: String) {
        spanStarts[name] = System.nanoTime()
        record(MetricEvent(MetricEvent.Type.SPAN_BEGIN, name, flow = currentFlow))
    }

    fun endSpan(name: String) {
        val start = spanStarts.remove(name) ?: return
        record(MetricEvent(MetricEvent.Type.SPAN_END, name, durationMs = elapsedMs(start), flow = currentFlow))
    }

    fun mark(name: String) {
        record(MetricEvent(MetricEvent.Type.MARK, name, flow = currentFlow))
    }

    fun network(name: String, durationMs: Long, extra: Map<String, String>) {
        record(MetricEvent(MetricEvent.Type.NETWORK, name, durationMs = durationMs, flow = currentFlow, extra = extra))
    }

    fun getEvents(): List<MetricEvent> = events.toList()

    fun addListener(listener: (MetricEvent) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (MetricEvent) -> Unit) {
        listeners.remove(listener)
    }

    private fun elapsedMs(startNanos: Long) = (System.nanoTime() - startNanos) / 1_000_000

    private fun record(event: MetricEvent) {
        events.add(event)
        listeners.forEach { it(event) }
    }
}
