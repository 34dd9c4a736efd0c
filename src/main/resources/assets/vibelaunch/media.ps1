# Prints what the system media session is playing, one JSON object a line, for as long as it
# runs (read by MediaSession): title, artist, album, status, pos, dur, upd, now (ms), app.
# An empty title means nothing is playing. Windows 10 1809+ (GlobalSystemMediaTransportControls).
$ErrorActionPreference = 'Stop'

# Lines go to stdout as UTF-8 bytes, whatever the console code page (or no console at all).
$stdout = [Console]::OpenStandardOutput()
$utf8 = New-Object System.Text.UTF8Encoding $false
function Emit([string]$line) {
    $bytes = $utf8.GetBytes($line + "`n")
    $stdout.Write($bytes, 0, $bytes.Length)
    $stdout.Flush()
}

Add-Type -AssemblyName System.Runtime.WindowsRuntime
$null = [Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager, Windows.Media.Control, ContentType=WindowsRuntime]

$asTask = [System.WindowsRuntimeSystemExtensions].GetMethods() | Where-Object {
    $_.Name -eq 'AsTask' -and $_.GetParameters().Count -eq 1 -and
    $_.GetParameters()[0].ParameterType.Name -eq 'IAsyncOperation`1'
} | Select-Object -First 1

function Await($op, [Type]$type) {
    $task = $asTask.MakeGenericMethod($type).Invoke($null, @($op))
    $null = $task.Wait(-1)
    $task.Result
}

$manager = Await ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager]::RequestAsync()) `
    ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionManager])

while ($true) {
    $state = [ordered]@{ title = '' }
    try {
        $session = $manager.GetCurrentSession()
        if ($session) {
            $props = Await ($session.TryGetMediaPropertiesAsync()) `
                ([Windows.Media.Control.GlobalSystemMediaTransportControlsSessionMediaProperties])
            $timeline = $session.GetTimelineProperties()
            $state = [ordered]@{
                title  = [string]$props.Title
                artist = [string]$props.Artist
                album  = [string]$props.AlbumTitle
                status = [string]$session.GetPlaybackInfo().PlaybackStatus
                pos    = [long]$timeline.Position.TotalMilliseconds
                dur    = [long]($timeline.EndTime - $timeline.StartTime).TotalMilliseconds
                upd    = $timeline.LastUpdatedTime.ToUnixTimeMilliseconds()
                now    = [DateTimeOffset]::UtcNow.ToUnixTimeMilliseconds()
                app    = [string]$session.SourceAppUserModelId
            }
        }
    } catch {
        # the session went away between calls: report nothing playing this round
    }
    Emit ($state | ConvertTo-Json -Compress)
    Start-Sleep -Milliseconds 1000
}
