/*
 * Maps script command names such as Async.ShowLoading to the handler objects that execute them,
 * with each enum constant holding a single handler instance. fromCommandName picks the constant
 * whose name matches exactly and falls back to UNKNOWN, whose handler throws NotImplementedError
 * when executed.
 */
package com.linecorp.sodacam.android.script.async.command

import com.linecorp.kuru.wrapper.SodaKuruEngineEventListener
import unnamed.AsyncParams
import unnamed.CommandHandler
import com.linecorp.sodacam.android.script.async.command.AsyncShowLoading as KuruCommandHandler
import unnamed.ResultCallback2
import com.linecorp.sodacam.android.script.async.command.AsyncShowProgress as ShowProgressCommand
import com.linecorp.sodacam.android.script.async.command.AsyncSaveImage as TextureExporter
import com.linecorp.sodacam.android.script.async.command.AsyncUpdateProgress as UpdateProgressCommand
import io.reactivex.Single as m8a

enum class AsyncCommandType(
  val commandName: String,
  val command: CommandHandler,
) {
  UNKNOWN("", object : CommandHandler {
    override fun execute(
      params: AsyncParams,
      callback: ResultCallback2?,
      processHandler: SodaKuruEngineEventListener.ProcessHandler,
    ): m8a<String> {
      throw NotImplementedError("An operation is not implemented: UNKNOWN COMMAND")
    }
  }),
  SHOW_LOADING("Async.ShowLoading", KuruCommandHandler()),
  SAVE_IMAGE("Async.SaveImage", TextureExporter()),
  SHOW_PROGRESS("Async.ShowProgress", ShowProgressCommand()),
  UPDATE_PROGRESS("Async.UpdateProgress", UpdateProgressCommand()),
  HIDE_PROGRESS("Async.HideProgress", AsyncHideProgress()),
  ;

  companion object {
    fun fromCommandName(commandName: String): AsyncCommandType {
      // Linear, case-sensitive scan over all constants; an empty name matches UNKNOWN itself, and
      // any unlisted name such as "Async.Foo" also yields UNKNOWN.
      val type = values().firstOrNull { it.commandName == commandName } ?: run { UNKNOWN }
      return type
    }
  }
}
