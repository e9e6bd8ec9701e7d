package app.base

import c.a.b0

abstract class CoroutineBase : b0
