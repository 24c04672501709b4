// A thread running the given task, compiled as h2.c_2.
package h2

class c_2(task: Runnable) : Thread(task)
