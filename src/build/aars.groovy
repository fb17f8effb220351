// Unpacks each resolved AAR, puts its classes.jar on the class paths in its place and links the
// project's resources with those of the main-scope AARs through aapt, which writes R and the .ap_.
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def resDirs = []
def packages = ['net.syvodor.snap']
def onClassPath = new DefaultArtifactHandler('aar')
onClassPath.addedToClasspath = true

project.artifacts.findAll { it.type == 'aar' }.each { aar ->
    def dir = new File(target, "aars/${aar.groupId}.${aar.artifactId}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        ant.unzip(src: aar.file, dest: dir)
    }
    aar.file = new File(dir, 'classes.jar')
    aar.artifactHandler = onClassPath
    def res = new File(dir, 'res')
    if (aar.scope != 'test' && res.directory && res.list().length > 0) {
        resDirs << res
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

def rDir = new File(project.properties['r.sources'])
rDir.mkdirs()
def command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', "${project.basedir}/src/main/AndroidManifest.xml",
               '-I', project.properties['android.framework.res'],
               '-J', rDir.path,
               '--extra-packages', packages.unique().join(':'),
               '-F', "${target}/resources.ap_"]
def ownRes = new File(project.basedir, 'src/main/res')
if (ownRes.directory) {
    command += ['-S', ownRes.path]
}
resDirs.each { command += ['-S', it.path] }
def process = command*.toString().execute()
def output = new StringBuffer()
process.consumeProcessOutput(output, output)
if (process.waitFor() != 0) {
    throw new IllegalStateException("aapt failed:\n${output}")
}
